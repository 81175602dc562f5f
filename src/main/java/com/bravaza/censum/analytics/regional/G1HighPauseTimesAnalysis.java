/*
 * Collects G1 pause statistics from per-event record callbacks and turns them into a pause-time
 * report. Each record overload forwards its event to one of two recordDuration variants, chosen at
 * compile time by the event's static type. Pause events add to a running total and may raise the
 * maximum, while concurrent events only pass on their timestamp. report() combines the two running
 * fields with the inherited log duration, so it reflects only events recorded before it is called.
 */
package com.bravaza.censum.analytics.regional;

import com.bravaza.censum.analytics.summary.reports.HighPauseTimesReport;
import com.bravaza.censum.event.g1gc.ConcurrentScanRootRegion;
import com.bravaza.censum.event.g1gc.G1Cleanup;
import com.bravaza.censum.event.g1gc.G1ConcurrentCleanup;
import com.bravaza.censum.event.g1gc.G1ConcurrentMark;
import com.bravaza.censum.event.g1gc.G1ConcurrentMarkResetForOverflow;
import com.bravaza.censum.event.g1gc.G1FullGC;
import com.bravaza.censum.event.g1gc.G1GCConcurrentEvent;
import com.bravaza.censum.event.g1gc.G1GCPauseEvent;
import com.bravaza.censum.event.g1gc.G1Mixed;
import com.bravaza.censum.event.g1gc.G1Remark;
import com.bravaza.censum.event.g1gc.G1SystemGC;
import com.bravaza.censum.event.g1gc.G1Young;
import com.bravaza.censum.event.g1gc.G1YoungInitialMark;
import com.bravaza.censum.query.G1Query;

import java.util.logging.Logger;

public class G1HighPauseTimesAnalysis extends G1Query<HighPauseTimesReport> {
    private static final Logger LOGGER = Logger.getLogger(G1HighPauseTimesAnalysis.class.getName());

    /**
     * Largest single pause seen so far; it stays 0 when no pause event has been recorded.
     */
    double maxPauseTime = 0.;
    double totalPauseTime = 0.;

    /**
     * Compared with a percentage in report(), so 10 means more than 10 percent of the log spent
     * paused.
     */
    private static final double GC_PERCENTAGE_THRESHOLD = 10.;
    private static final double MAX_THRESHOLD_IN_SEC = 0.5;

    @Override
    public String getName() {
        return "G1GC Query";
    }

    @Override
    public HighPauseTimesReport report() {
        // Example: 3.0 of total pause over a 20.0 log duration gives 15.0, which is above 10, so
        // the last flag is true. A zero log duration makes this double division infinite or NaN.
        final double percentSpentInGc = (totalPauseTime / getLogDuration()) * 100.;
        return new HighPauseTimesReport(percentSpentInGc, maxPauseTime, maxPauseTime > MAX_THRESHOLD_IN_SEC, (percentSpentInGc > GC_PERCENTAGE_THRESHOLD));
    }

    private void recordDuration(G1GCPauseEvent event) {
        this.timeOfCollectionEvent(event.getDateTimeStamp());
        this.totalPauseTime += event.getDuration();

        // The comparison is strict, so a pause equal to the current maximum leaves it unchanged.
        if (event.getDuration() > maxPauseTime) {
            maxPauseTime = event.getDuration();
        }
    }

    /**
     * Concurrent events are timestamped but neither added to the pause total nor compared with the
     * maximum.
     */
    private void recordDuration(G1GCConcurrentEvent event) {
        this.timeOfCollectionEvent(event.getDateTimeStamp());
    }

    @Override
    public void record(G1Young event) {
        recordDuration(event);

    }

    @Override
    public void record(G1Mixed event) {
        recordDuration(event);
    }

    @Override
    public void record(G1YoungInitialMark event) {
        recordDuration(event);
    }

    @Override
    public void record(G1FullGC event) {
        recordDuration(event);
    }

    @Override
    public void record(G1SystemGC event) {
        recordDuration(event);
    }

    @Override
    public void record(G1ConcurrentMark event) {
        recordDuration(event);
    }

    @Override
    public void record(G1Remark event) {
        recordDuration(event);
    }

    @Override
    public void record(G1ConcurrentCleanup event) {
        recordDuration(event);
    }

    @Override
    public void record(G1Cleanup event) {
        recordDuration(event);
    }

    @Override
    public void record(ConcurrentScanRootRegion event) {
        recordDuration(event);
    }

    @Override
    public void record(G1ConcurrentMarkResetForOverflow event) {
        recordDuration(event);
    }
}
