/*
 * Computes application throughput as the share of the log duration not spent in stop-the-world
 * pauses. Pause events add their duration to a running total and, like the concurrent CMS phases,
 * hand their timestamp to the inherited timeOfCollectionEvent. report divides the total by the
 * inherited getLogDuration. It should therefore be called after the events have been recorded.
 */
package com.bravaza.censum.analytics.generational;

import com.bravaza.censum.analytics.summary.reports.ApplicationThroughputReport;
import com.bravaza.censum.event.generational.AbortablePreClean;
import com.bravaza.censum.event.generational.CMSRemark;
import com.bravaza.censum.event.generational.ConcurrentMark;
import com.bravaza.censum.event.generational.ConcurrentModeFailure;
import com.bravaza.censum.event.generational.ConcurrentModeInterrupted;
import com.bravaza.censum.event.generational.ConcurrentPreClean;
import com.bravaza.censum.event.generational.ConcurrentReset;
import com.bravaza.censum.event.generational.ConcurrentSweep;
import com.bravaza.censum.event.generational.DefNew;
import com.bravaza.censum.event.generational.FullGC;
import com.bravaza.censum.event.generational.GenerationalGCPauseEvent;
import com.bravaza.censum.event.generational.InitialMark;
import com.bravaza.censum.event.generational.PSFullGC;
import com.bravaza.censum.event.generational.PSYoungGen;
import com.bravaza.censum.event.generational.ParNew;
import com.bravaza.censum.event.generational.ParNewPromotionFailed;
import com.bravaza.censum.event.generational.SystemGC;
import com.bravaza.censum.event.generational.YoungGC;
import com.bravaza.censum.query.GenerationalHeapQuery;

public class ApplicationThroughputQuery extends GenerationalHeapQuery<ApplicationThroughputReport> {

    /**
     * Throughput below 0.95 is flagged as too low, meaning more than 5% of the log duration went
     * to pauses.
     */
    private static final double THROUGHPUT_THRESHOLD = 0.95;

    /**
     * Sum of getDuration over every pause event recorded so far. It stays at zero when the log
     * holds no pauses.
     */
    private double pauseTime = 0.0;

    @Override
    public String getName() {
        return "Generational Heap Query";
    }

    @Override
    public ApplicationThroughputReport report() {
        // Zero pause time or zero log duration falls through to the empty report. This avoids a
        // division by zero, and it also means a log with no pauses gets no figure rather than 1.0.
        if (pauseTime != 0.0 && super.getLogDuration() != 0.0) {
            // Example: pauseTime 3.0 over a duration of 100.0 gives 0.97, which is not too low;
            // pauseTime 6.0 gives 0.94, which is flagged.
            double throughput = (1.0 - (pauseTime / super.getLogDuration()));
            boolean tooLow = throughput < THROUGHPUT_THRESHOLD;
            return new ApplicationThroughputReport(throughput, tooLow);
        }

        return new ApplicationThroughputReport();
    }

    /**
     * Shared by every pause event type: the timestamp goes to the base class first, then the
     * duration is added to the pause total.
     */
    private void analyzePauseTimes(final GenerationalGCPauseEvent collection) {
        super.timeOfCollectionEvent(collection.getDateTimeStamp());
        pauseTime += collection.getDuration();
    }

    /**
     * The concurrent phases here and below only contribute a timestamp. Their duration is not
     * counted as pause time because the application keeps running alongside them.
     */
    @Override
    public void record(final ConcurrentMark event) {
        super.timeOfCollectionEvent(event.getDateTimeStamp());
    }

    @Override
    public void record(final ConcurrentPreClean event) {
        super.timeOfCollectionEvent(event.getDateTimeStamp());
    }

    @Override
    public void record(final AbortablePreClean event) {
        super.timeOfCollectionEvent(event.getDateTimeStamp());
    }

    @Override
    public void record(final ConcurrentReset event) {
        super.timeOfCollectionEvent(event.getDateTimeStamp());
    }

    @Override
    public void record(final ConcurrentSweep event) {
        super.timeOfCollectionEvent(event.getDateTimeStamp());
    }

    @Override
    public void record(final YoungGC event) {
        analyzePauseTimes(event);
    }

    @Override
    public void record(final DefNew event) {
        analyzePauseTimes(event);

    }

    @Override
    public void record(final ParNew event) {
        analyzePauseTimes(event);

    }

    @Override
    public void record(final PSYoungGen event) {
        analyzePauseTimes(event);
    }

    @Override
    public void record(final ParNewPromotionFailed event) {
        analyzePauseTimes(event);
    }

    @Override
    public void record(final FullGC event) {
        analyzePauseTimes(event);
    }

    @Override
    public void record(final PSFullGC event) {
        analyzePauseTimes(event);
    }

    @Override
    public void record(final SystemGC event) {
        analyzePauseTimes(event);
    }

    /**
     * InitialMark and CMSRemark are the pausing phases of a CMS cycle, so their durations count
     * against throughput.
     */
    @Override
    public void record(final InitialMark event) {
        analyzePauseTimes(event);
    }

    @Override
    public void record(final CMSRemark event) {
        analyzePauseTimes(event);
    }

    /**
     * A concurrent mode failure is recorded with its full duration as pause time.
     */
    @Override
    public void record(final ConcurrentModeFailure event) {
        analyzePauseTimes(event);

    }

    @Override
    public void record(final ConcurrentModeInterrupted event) {
        analyzePauseTimes(event);
    }
}
