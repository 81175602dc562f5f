/*
 * Tallies GC causes per collector type. accept routes every generational event, pause or
 * concurrent, through the event's writeTo callback to its matching process overload. Each overload
 * adds the event's collection type and cause to one shared GCCauseReport. No handler filters or
 * transforms anything, so every event delivered adds exactly one entry. A Throwable during
 * dispatch is logged and that event is dropped, leaving earlier entries intact.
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
import com.selledor.epump.Event;

import java.util.logging.Logger;

public class RegionalGCCauseQuery extends GenerationalHeapQuery<GCCauseReport> {

	private static final Logger logger = Logger.getLogger(RegionalGCCauseQuery.class.getName());
    /**
     * Created once with the query and never replaced, so every report call returns the same
     * accumulating instance.
     */
    GCCauseReport gcCauseReport  = new GCCauseReport();

    @Override
    public void accept(Event event) {
        try { 
            // writeTo picks the overload below that matches the event's runtime type.
            event.writeTo(this);
        } catch(Throwable t) {
        	// Catching Throwable keeps one malformed event from ending the whole pass over the
        	// log.
        	logError("Please submit a bug with the GC log to support@vendor.example as this is an internal error: ", t);
        }
    }

    @Override
    public GCCauseReport report() {
        // Returns the live report rather than a copy, so events processed later still change what
        // the caller holds.
        return gcCauseReport;
    }

    @Override
    public void process(InitialMark event) {
        // Concurrent CMS phases are counted as well as pauses. As a result, one CMS cycle adds
        // several entries, one per phase event.
        gcCauseReport.add(event.getGarbageCollectionType(), event.getGCCause());
    }

    @Override
    public void process(ConcurrentMark event) {
        gcCauseReport.add(event.getGarbageCollectionType(), event.getGCCause());
    }

    @Override
    public void process(ConcurrentPreClean event) {
        gcCauseReport.add(event.getGarbageCollectionType(), event.getGCCause());
    }

    @Override
    public void process(AbortablePreClean event) {
        gcCauseReport.add(event.getGarbageCollectionType(), event.getGCCause());
    }

    @Override
    public void process(CMSRemark event) {
        gcCauseReport.add(event.getGarbageCollectionType(), event.getGCCause());
    }

    @Override
    public void process(ConcurrentSweep event) {
        gcCauseReport.add(event.getGarbageCollectionType(), event.getGCCause());
    }

    @Override
    public void process(ConcurrentReset event) {
        gcCauseReport.add(event.getGarbageCollectionType(), event.getGCCause());
    }

    @Override
    public void process(ConcurrentModeFailure event) {
        gcCauseReport.add(event.getGarbageCollectionType(), event.getGCCause());
    }

    @Override
    public void process(ConcurrentModeInterrupted event) {
        gcCauseReport.add(event.getGarbageCollectionType(), event.getGCCause());
    }

    @Override
    public void process(FullGC event) {
        // Full, system and young collections record the same type-and-cause pair in the same way
        // as the CMS phases.
        gcCauseReport.add(event.getGarbageCollectionType(), event.getGCCause());
    }

    @Override
    public void process(PSFullGC event) {
        gcCauseReport.add(event.getGarbageCollectionType(), event.getGCCause());
    }

    @Override
    public void process(SystemGC event) {
        gcCauseReport.add(event.getGarbageCollectionType(), event.getGCCause());
    }

    @Override
    public void process(YoungGC event) {
        gcCauseReport.add(event.getGarbageCollectionType(), event.getGCCause());
    }

    @Override
    public void process(DefNew event) {
        gcCauseReport.add(event.getGarbageCollectionType(), event.getGCCause());
    }

    @Override
    public void process(ParNew event) {
        gcCauseReport.add(event.getGarbageCollectionType(), event.getGCCause());
    }

    @Override
    public void process(ParNewPromotionFailed event) {
        gcCauseReport.add(event.getGarbageCollectionType(), event.getGCCause());
    }

    @Override
    public void process(PSYoungGen event) {
        gcCauseReport.add(event.getGarbageCollectionType(), event.getGCCause());
    }
}
