/*
 * Gives a SystemGCAnalytic the timestamp of every collection event routed here. Only events whose
 * cause is System.gc() are also passed to it. The analytic is created once per query, and report
 * simply returns its report. Within each event the timestamp is recorded before the event itself
 * is recorded.
 */
package com.bravaza.censum.analytics.generational;

import com.bravaza.censum.analytics.SystemGCAnalytic;
import com.bravaza.censum.analytics.summary.reports.SystemGCCallsReport;
import com.bravaza.censum.event.GCCause;
import com.bravaza.censum.event.generational.CMSConcurrentEvent;
import com.bravaza.censum.event.generational.CMSRemark;
import com.bravaza.censum.event.generational.ConcurrentModeFailure;
import com.bravaza.censum.event.generational.ConcurrentModeInterrupted;
import com.bravaza.censum.event.generational.DefNew;
import com.bravaza.censum.event.generational.FullGC;
import com.bravaza.censum.event.generational.GenerationalGCEvent;
import com.bravaza.censum.event.generational.InitialMark;
import com.bravaza.censum.event.generational.PSFullGC;
import com.bravaza.censum.event.generational.PSYoungGen;
import com.bravaza.censum.event.generational.ParNew;
import com.bravaza.censum.event.generational.ParNewPromotionFailed;
import com.bravaza.censum.event.generational.SystemGC;
import com.bravaza.censum.event.generational.YoungGC;
import com.bravaza.censum.query.GenerationalHeapQuery;
import com.bravaza.censum.util.DateTimeStamp;

public class GenerationalSystemGCCallsAnalysis extends GenerationalHeapQuery<SystemGCCallsReport> {

    /**
     * A single analytic per query instance, holding all state this class reports on.
     */
    private SystemGCAnalytic systemGCAnalytic;

    public GenerationalSystemGCCallsAnalysis() {
        this.systemGCAnalytic = new SystemGCAnalytic();
    }

    @Override
    public SystemGCCallsReport report() {
        return systemGCAnalytic.report();
    }

    private void recordTimeOfCollection(final DateTimeStamp dateTimeStamp) {
        systemGCAnalytic.recordTimeOfCollection(dateTimeStamp);
    }


    /**
     * The timestamp is taken for every event regardless of cause, so the analytic sees the whole
     * collection timeline and not only System.gc() calls.
     */
    public void processSystemGCCalls(GenerationalGCEvent collectionEvent) {
        recordTimeOfCollection(collectionEvent.getDateTimeStamp());
        // The cause decides, not the event type, so a SystemGC event is passed on only when its
        // cause is JAVA_LANG_SYSTEM.
        if (collectionEvent.getGCCause() == GCCause.JAVA_LANG_SYSTEM) {
            systemGCAnalytic.record(collectionEvent);
        }
    }

    @Override
    public void record(final YoungGC collection) {
        processSystemGCCalls(collection);
    }

    @Override
    public void record(final DefNew collection) {
        processSystemGCCalls(collection);
    }

    @Override
    public void record(final ParNew collection) {
        processSystemGCCalls(collection);
    }

    @Override
    public void record(final PSYoungGen collection) {
        processSystemGCCalls(collection);
    }

    @Override
    public void record(final ParNewPromotionFailed collection) {
        processSystemGCCalls(collection);
    }

    @Override
    public void record(final FullGC collection) {
        processSystemGCCalls(collection);
    }

    @Override
    public void record(final PSFullGC collection) {
        processSystemGCCalls(collection);
    }

    @Override
    public void record(final SystemGC collection) {
        processSystemGCCalls(collection);
    }

    @Override
    public void record(final InitialMark collection) {
        processSystemGCCalls(collection);
    }

    @Override
    public void record(final CMSRemark collection) {
        processSystemGCCalls(collection);
    }

    @Override
    public void record(final ConcurrentModeFailure collection) {
        processSystemGCCalls(collection);
    }

    @Override
    public void record(final ConcurrentModeInterrupted collection) {
        processSystemGCCalls(collection);
    }


    public void record(CMSConcurrentEvent collection) {
        processSystemGCCalls(collection);
    }
}
