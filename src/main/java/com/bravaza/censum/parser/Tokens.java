/*
 * Regex pieces common to the log formats: the leading date and uptime stamps, sizes with their
 * unit letter, pause times in seconds and the CPU times record.
 */
package com.bravaza.censum.parser;

import java.util.regex.Pattern;

public interface Tokens {

    String DATE = "\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d[.,]\\d{3}[+-]\\d{4}";
    String DECIMAL = "\\d+[.,]\\d+";
    /** Optional date stamp and uptime, e.g. "2014-02-11T10:00:01.123+0100: 12.345: ". */
    String STAMP = "(?:" + DATE + ": )?(?:" + DECIMAL + ": )?";
    /** Two groups: the number and its unit letter. */
    String SIZE = "(\\d+)([BKMG])";
    /** Three sizes (before, after, capacity) in six groups, e.g. "17024K->2112K(19136K)". */
    String OCCUPANCY = SIZE + "->" + SIZE + "\\(" + SIZE + "\\)";
    /** One group, the pause in seconds. */
    String PAUSE = "(" + DECIMAL + ") secs";
    /** Three groups: user, sys and real. */
    String CPU = "\\[Times: user=(" + DECIMAL + ") sys=(" + DECIMAL + "),? real=(" + DECIMAL + ") secs\\]";

    Pattern LEADING_STAMP = Pattern.compile("(?:(" + DATE + "): )?(?:(" + DECIMAL + "): )?");

    /** Matches a line that starts with a date or uptime stamp. */
    ParseRule DATE_TIMESTAMP_RECORD = new ParseRule("^(?=\\d)(?:" + DATE + ": |" + DECIMAL + ": )");
}
