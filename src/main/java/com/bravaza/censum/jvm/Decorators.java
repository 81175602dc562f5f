/*
 * The decorations at the head of a unified (-Xlog) log line, e.g.
 * "[2019-03-01T10:00:00.123+0000][0.012s][info][gc,heap] message": time, uptime, level and tags.
 * found() is true when the line starts with a time or uptime decoration.
 */
package com.bravaza.censum.jvm;

import com.bravaza.censum.util.DateTimeStamp;
import org.joda.time.DateTime;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses the bracketed decorations that open a unified-logging line, one per loop step, and keeps
 * what follows them as the message.
 */
public class Decorators {

    private static final Pattern DECORATION = Pattern.compile("\\[([^\\]]*)\\]\\s*");
    private static final Pattern TIME = Pattern.compile("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d[.,]\\d{3}(?:Z|[+-]\\d\\d:?\\d\\d)");
    private static final Pattern UPTIME = Pattern.compile("(\\d+(?:[.,]\\d+)?)(s|ms)");
    private static final List<String> LEVELS = Arrays.asList("error", "warning", "info", "debug", "trace", "develop");

    private DateTime time;
    /**
     * -1 marks that no uptime decoration was seen; found and getDateTimeStamp test for it.
     */
    private double uptime = -1.0;
    private String level;
    private List<String> tags = List.of();
    private String message;

    public Decorators(String line) {
        Matcher m = DECORATION.matcher(line);
        int end = 0;
        // Each decoration must begin exactly where the last one ended, so bracketed text later in
        // the message is never read as a decoration.
        while (m.find(end) && m.start() == end) {
            String decoration = m.group(1).trim();
            Matcher u = UPTIME.matcher(decoration);
            if (TIME.matcher(decoration).matches()) {
                // Comma fractions become dots and a +hhmm offset gains a colon, so +0000 turns
                // into +00:00 before the parse.
                time = DateTime.parse(decoration.replace(",", ".").replaceFirst("([+-]\\d\\d)(\\d\\d)$", "$1:$2"));
            } else if (u.matches()) {
                // Milliseconds are scaled to seconds: "12ms" gives 0.012, as does "0.012s".
                uptime = Double.parseDouble(u.group(1).replace(",", ".")) / (u.group(2).equals("ms") ? 1000.0 : 1.0);
            } else if (LEVELS.contains(decoration)) {
                level = decoration;
            } else if (decoration.matches("[a-z0-9]+(?:,[a-z0-9]+)*")) {
                tags = Arrays.asList(decoration.split(","));
            } else {
                // An unrecognised decoration ends the scan; it and the rest of the line become the
                // message.
                break;
            }
            end = m.end();
        }
        // With no decorations at all, end stays 0 and the message is the whole line.
        message = line.substring(end);
    }

    public boolean found() {
        return time != null || uptime >= 0.0;
    }

    public DateTimeStamp getDateTimeStamp() {
        // A missing uptime is passed as 0.0 rather than -1.
        return new DateTimeStamp(time, Math.max(uptime, 0.0));
    }

    public double getUptime() {
        return uptime;
    }

    public DateTime getTime() {
        return time;
    }

    public String getLevel() {
        return level;
    }

    public List<String> getTags() {
        return tags;
    }

    public boolean hasTag(String tag) {
        return tags.contains(tag);
    }

    /** The text after the decorations. */
    public String getMessage() {
        return message;
    }
}
