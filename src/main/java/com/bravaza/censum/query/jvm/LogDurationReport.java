/*
 * Records the time span a log covers, from its first to its last event, and derives that span's
 * length both raw and in rounded minutes; the other report hooks return fixed values.
 */
package com.bravaza.censum.query.jvm;

import com.bravaza.censum.query.Report;

@SuppressWarnings("serial")
public class LogDurationReport implements Report {

    private final double firstEvent;
    private final double lastEvent;

    /**
     * The end is clamped to the start, so the duration is never negative: with firstGC 10 and
     * lastGC 4, both ends become 10 and the duration is 0.
     */
    public LogDurationReport(double firstGC, double lastGC) {
        firstEvent = firstGC;
        if (lastGC > firstGC) {
            lastEvent = lastGC;
        } else {
            lastEvent = firstGC;
        }
    }

    public double getFirstEvent() {
        return firstEvent;
    }

    public double getLastEvent() {
        return lastEvent;
    }

    public double getDuration() {
        return lastEvent - firstEvent;
    }

    public long getDurationToTheNearestMin() {
        // Dividing by 60 treats the stored times as seconds; Math.round rounds half up, so 150
        // gives 2.5 and then 3, while 89 gives 1.48 and then 1.
        return Math.round(getDuration() / 60);
    }

    @Override
    public double getRuntimeDuration() {
        return 0;
    }

    @Override
    public boolean hasWarning() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        // Always false, even when the span is zero.
        return false;
    }


}
