/*
 * Judges whether a log spans too few minutes and formats that span for display. The warning is
 * fixed at construction, while getDuration and getDurationFormatted derive their views from the
 * stored seconds.
 */
package com.bravaza.censum.analytics.summary.reports;

import com.bravaza.censum.query.WarningSeverityLevel;

public class LogDurationTooShortReport extends AbstractReport {

    public static final long DEFAULT_DURATION_THRESHOLD_IN_MINUTES = 10;
    private final double durationInSeconds;

    public LogDurationTooShortReport(final double durationInSeconds) {
        // Truncates to whole minutes before comparing, so 599 seconds gives 9 and warns, while 600
        // gives 10 and does not.
        super(true, (DEFAULT_DURATION_THRESHOLD_IN_MINUTES > (long) (durationInSeconds / 60.0)), WarningSeverityLevel.LOW);
        this.durationInSeconds = durationInSeconds;
    }

    public long getDuration() {
        // Rounds rather than truncates, so 599 seconds reports 10 minutes even though the report
        // warned.
        return Math.round(durationInSeconds / 60.);
    }

    public String getDurationFormatted() {
        return format(this.durationInSeconds);
    }

    private static String format(final double time) {
        // Seconds become whole milliseconds, dropping any fraction of a millisecond.
        return format((long) (time * 1000));
    }

    private static String format(final long time) {

        final StringBuilder result = new StringBuilder();

        long tmp = time;
        final long days = (tmp / 86400000L);
        tmp = tmp % 86400000L;

        final long hours = (tmp / 3600000L);
        tmp = tmp % 3600000L;

        final long minutes = (tmp / 60000L);
        tmp = tmp % 60000L;

        final long seconds = (tmp / 1000L);
        tmp = tmp % 1000L;

        final long milliseconds = tmp;

        // Shows the largest nonzero unit plus smaller nonzero units from a fixed set: days add
        // hours and minutes, hours add minutes, and minutes add seconds. For example, 3725500 ms
        // gives "1 hour 2 minutes", dropping the 5.5 seconds.
        if (days > 0) {
            result.append(plural(days, " day"));
            if (hours > 0) {
                result.append(' ').append(plural(hours, " hour"));
            }
            if (minutes > 0) {
                result.append(' ').append(plural(minutes, " minute"));
            }
        } else if (hours > 0) {
            result.append(plural(hours, " hour"));
            if (minutes > 0) {
                result.append(' ').append(plural(minutes, " minute"));
            }
        } else if (minutes > 0) {
            result.append(plural(minutes, " minute"));
            if (seconds > 0) {
                result.append(' ').append(plural(seconds, " second"));
            }
        } else if (seconds > 0) {
            result.append(plural(seconds, " second"));
        } else {
            result.append(String.format("%d.%03d", seconds, milliseconds)).append(" seconds");
        }

        return result.toString();
    }

    private static String plural(final long num, final String name) {
        // Exactly 1 keeps the singular; 0 and anything above 1 get "s".
        if (num == 1L) {
            return num + name;
        } else {
            return num + name + "s";
        }
    }

}
