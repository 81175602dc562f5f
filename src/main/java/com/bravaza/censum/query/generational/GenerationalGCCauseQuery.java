/*
 * Tallies why each generational collection happened by passing each event's collection type and GC
 * cause to a single GCCauseReport. Every override records its pair, including the concurrent CMS
 * phases (mark, pre-clean, abortable pre-clean, sweep, reset), so concurrent phases count
 * alongside pauses. The report object is created once with the query, and all seventeen overrides
 * write into it directly. There is no other state and no required call order between the
 * overrides.
 */
package com.bravaza.censum.query.generational;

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
import com.bravaza.censum.event.generational.InitialMark;
import com.bravaza.censum.event.generational.PSFullGC;
import com.bravaza.censum.event.generational.PSYoungGen;
import com.bravaza.censum.event.generational.ParNew;
import com.bravaza.censum.event.generational.ParNewPromotionFailed;
import com.bravaza.censum.event.generational.SystemGC;
import com.bravaza.censum.event.generational.YoungGC;
import com.bravaza.censum.query.GenerationalHeapQuery;
import com.bravaza.censum.query.shared.GCCauseReport;

import java.util.logging.Logger;

public class GenerationalGCCauseQuery extends GenerationalHeapQuery<GCCauseReport> {

    private static final Logger logger = Logger.getLogger(GenerationalGCCauseQuery.class.getName());

    /**
     * Package-private and never reassigned in this class, so it accumulates for the life of the
     * query. Starting over takes a new query instance.
     */
    GCCauseReport gcCauseReport = new GCCauseReport();

    /**
     * Returns the accumulating instance itself, so a report taken mid-stream also reflects later
     * record calls.
     */
    @Override
    public GCCauseReport report() {
        return gcCauseReport;
    }

    /**
     * Nothing is checked before the add: whatever type and cause the event returns, null included,
     * goes straight to GCCauseReport.add.
     */
    @Override
    public void record(InitialMark event) {
        gcCauseReport.add(event.getGarbageCollectionType(), event.getGCCause());
    }

    /**
     * Concurrent phases are counted here too, so one CMS cycle can contribute several entries, one
     * per phase event received.
     */
    @Override
    public void  record(ConcurrentMark event) {
        gcCauseReport.add(event.getGarbageCollectionType(), event.getGCCause());
    }

    @Override
    public void record(ConcurrentPreClean event) {
        gcCauseReport.add(event.getGarbageCollectionType(), event.getGCCause());
    }

    @Override
    public void record(AbortablePreClean event) {
        gcCauseReport.add(event.getGarbageCollectionType(), event.getGCCause());
    }

    @Override
    public void record(CMSRemark event) {
        gcCauseReport.add(event.getGarbageCollectionType(), event.getGCCause());
    }

    @Override
    public void record(ConcurrentSweep event) {
        gcCauseReport.add(event.getGarbageCollectionType(), event.getGCCause());
    }

    @Override
    public void record(ConcurrentReset event) {
        gcCauseReport.add(event.getGarbageCollectionType(), event.getGCCause());
    }

    @Override
    public void record(ConcurrentModeFailure event) {
        gcCauseReport.add(event.getGarbageCollectionType(), event.getGCCause());
    }

    @Override
    public void record(ConcurrentModeInterrupted event) {
        gcCauseReport.add(event.getGarbageCollectionType(), event.getGCCause());
    }

    /**
     * Full, system and young collections are recorded the same way. The collection type passed
     * alongside the cause is what separates them in the report.
     */
    @Override
    public void record(FullGC event) {
        gcCauseReport.add(event.getGarbageCollectionType(), event.getGCCause());
    }

    @Override
    public void record(PSFullGC event) {
        gcCauseReport.add(event.getGarbageCollectionType(), event.getGCCause());
    }

    @Override
    public void record(SystemGC event) {
        gcCauseReport.add(event.getGarbageCollectionType(), event.getGCCause());
    }

    @Override
    public void record(YoungGC event) {
        gcCauseReport.add(event.getGarbageCollectionType(), event.getGCCause());
    }

    @Override
    public void record(DefNew event) {
        gcCauseReport.add(event.getGarbageCollectionType(), event.getGCCause());
    }

    @Override
    public void record(ParNew event) {
        gcCauseReport.add(event.getGarbageCollectionType(), event.getGCCause());
    }

    @Override
    public void record(ParNewPromotionFailed event) {
        gcCauseReport.add(event.getGarbageCollectionType(), event.getGCCause());
    }

    @Override
    public void record(PSYoungGen event) {
        gcCauseReport.add(event.getGarbageCollectionType(), event.getGCCause());
    }

}
