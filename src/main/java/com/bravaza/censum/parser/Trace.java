/*
 * The groups of one ParseRule match and the line they came from. Numbers are read with a decimal
 * point or comma; sizes are a digit group followed by its unit letter and come out in kilobytes.
 * The time stamps are those at the head of the line, when it has one.
 */
package com.bravaza.censum.parser;

import com.bravaza.censum.util.DateTimeStamp;
import com.bravaza.censum.util.StringUtils;

import org.joda.time.DateTime;

import java.util.regex.Matcher;
import java.util.regex.MatchResult;

public class Trace {

    private final String line;
    private final MatchResult match;

    Trace(String line, MatchResult match) {
        this.line = line;
        this.match = match;
    }

    public String getLine() {
        return line;
    }

    public String getGroup(int index) {
        return match.group(index);
    }

    public long getLongGroup(int index) {
        return Long.parseLong(match.group(index));
    }

    public double getDoubleGroup(int index) {
        return StringUtils.parseDouble(match.group(index));
    }

    /**
     * Size in group index with its unit letter in group index + 1, in kilobytes.
     */
    public long getMemoryInKBytes(int index) {
        long value = getLongGroup(index);
        switch (match.group(index + 1)) {
            case "B": return value / 1024;
            case "M": return value * 1024;
            case "G": return value * 1024 * 1024;
            default: return value;
        }
    }

    /**
     * Seconds since JVM start at the head of the line, 0 when there is none.
     */
    public double getTimeStamp() {
        return getDateTimeStamp().getTimeStamp();
    }

    public DateTimeStamp getDateTimeStamp() {
        DateTimeStamp stamp = leadingStamp(line);
        return stamp == null ? new DateTimeStamp(0.0) : stamp;
    }

    /**
     * The stamp at the head of the line, null when the line has none.
     */
    static DateTimeStamp leadingStamp(String line) {
        Matcher m = Tokens.LEADING_STAMP.matcher(line);
        if (!m.lookingAt() || m.end() == 0) {
            return null;
        }
        DateTime date = m.group(1) == null ? null : DateTime.parse(m.group(1).replace(",", ".").replaceFirst("([+-]\\d\\d)(\\d\\d)$", "$1:$2"));
        return new DateTimeStamp(date, m.group(2) == null ? 0.0 : StringUtils.parseDouble(m.group(2)));
    }
}
