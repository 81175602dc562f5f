/*
 * One regular expression a parser tries on a log line. parse gives a Trace of the first match in
 * the line, or null when the line does not match.
 */
package com.bravaza.censum.parser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParseRule {

    private final Pattern pattern;

    public ParseRule(String regex) {
        this.pattern = Pattern.compile(regex);
    }

    public Trace parse(String line) {
        Matcher matcher = pattern.matcher(line);
        return matcher.find() ? new Trace(line, matcher) : null;
    }

    @Override
    public String toString() {
        return pattern.pattern();
    }
}
