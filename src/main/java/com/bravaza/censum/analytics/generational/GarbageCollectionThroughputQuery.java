/*
 * Estimates the share of logged time not spent in collection pauses, and flags it when it drops
 * below 95 percent. Pause events go through record, which adds their duration to pauseTime and
 * passes their timestamp to the base class; concurrent phases pass only their timestamp. report
 * divides the accumulated pause time by the base class's log duration, so it reflects only the
 * events accepted so far.
 */
package com.bravaza.censum.analytics.generational;

import com.bravaza.censum.analytics.summary.reports.GarbageCollectionThroughputReport;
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
import com.selledor.epump.Event;

public class GarbageCollectionThroughputQuery extends
        GenerationalHeapQuery<GarbageCollectionThroughputReport> {

    /**
     * Throughput below this fraction is marked too low; 0.95 lets pauses take up to 5 percent of
     * the logged duration.
     */
    private static final double THROUGHPUT_THRESHOLD = 0.95;
    /**
     * Sum of getDuration over every pause event; concurrent phases never add to it.
     */
    private double pauseTime = 0.0;

    @Override
    public String getName() {
        return "Generational Heap Query";
    }

    @Override
    public GarbageCollectionThroughputReport report() {
        // Either zero returns the default report: with no pauses there is nothing to rate, and a
        // zero duration would leave the division below undefined.
        if (pauseTime == 0.0 || super.getLogDuration() == 0.0) {
            return new GarbageCollectionThroughputReport();
        }

        // For example, a pause time of 3 in a log duration of 100 gives 0.97, which is not too
        // low, while 6 gives 0.94, which is under the threshold and flagged. Both values must be
        // in the same unit for this ratio to hold.
        double throughput = 1.0 - pauseTime / super.getLogDuration();
        boolean tooLow = throughput < THROUGHPUT_THRESHOLD;
        return new GarbageCollectionThroughputReport(throughput, tooLow);
    }

    private void record(GenerationalGCPauseEvent collection) {
        // Every pause also marks a collection time with the base class, as the concurrent-phase
        // handlers do, before its duration is added.
        super.timeOfCollectionEvent(collection.getDateTimeStamp());
        pauseTime += collection.getDuration();
    }

    @Override
    public void accept(Event event) {
        // There is no guard here: anything thrown during dispatch goes to the caller, unlike the
        // other queries, which log the error and continue.
        event.writeTo(this);
    }

    @Override
    public void process(ConcurrentMark event) {
        // Concurrent phases only mark a collection time; their duration is not counted as pause.
        super.timeOfCollectionEvent(event.getDateTimeStamp());
    }

    @Override
    public void process(ConcurrentPreClean event) {
        super.timeOfCollectionEvent(event.getDateTimeStamp());
    }

    @Override
    public void process(AbortablePreClean event) {
        super.timeOfCollectionEvent(event.getDateTimeStamp());
    }

    @Override
    public void process(ConcurrentReset event) {
        super.timeOfCollectionEvent(event.getDateTimeStamp());
    }

    @Override
    public void process(ConcurrentSweep event) {
        super.timeOfCollectionEvent(event.getDateTimeStamp());
    }

    @Override
    public void process(YoungGC event) {
        // From here on, each pause type is recorded the same way through record.
        record((GenerationalGCPauseEvent) event);
    }

    @Override
    public void process(DefNew event) {
        record((GenerationalGCPauseEvent) event);
    }

    @Override
    public void process(ParNew event) {
        record((GenerationalGCPauseEvent) event);
    }

    @Override
    public void process(PSYoungGen event) {
        record((GenerationalGCPauseEvent) event);
    }

    @Override
    public void process(ParNewPromotionFailed event) {
        record((GenerationalGCPauseEvent) event);
    }

    @Override
    public void process(FullGC event) {
        record((GenerationalGCPauseEvent) event);
    }

    @Override
    public void process(PSFullGC event) {
        record((GenerationalGCPauseEvent) event);
    }

    @Override
    public void process(SystemGC event) {
        record((GenerationalGCPauseEvent) event);
    }

    @Override
    public void process(InitialMark event) {
        record((GenerationalGCPauseEvent) event);
    }

    @Override
    public void process(CMSRemark event) {
        record((GenerationalGCPauseEvent) event);
    }

    @Override
    public void process(ConcurrentModeFailure event) {
        record((GenerationalGCPauseEvent) event);
    }

    @Override
    public void process(ConcurrentModeInterrupted event) {
        record((GenerationalGCPauseEvent) event);
    }
}
