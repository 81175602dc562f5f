/*
 * Collects per-collection CPU time into three XY series (user, system and real) and hands them to
 * a CPUSummaryReport. The x value of each point is the event timestamp. Every pause-event override
 * below funnels through recordCPUSummary, which drops events without a CPU summary. Otherwise it
 * calls the private record overload, so each accepted event adds one point to each series at the
 * same x value.
 */
package com.bravaza.censum.query.generational;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.event.generational.CMSRemark;
import com.bravaza.censum.event.generational.ConcurrentModeFailure;
import com.bravaza.censum.event.generational.ConcurrentModeInterrupted;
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
import com.bravaza.censum.query.shared.CPUSummaryReport;

import java.util.logging.Logger;

public class GenerationalCPUSummaryQuery extends GenerationalHeapQuery<CPUSummaryReport> {

    private static final Logger logger = Logger.getLogger(GenerationalCPUSummaryQuery.class.getName());

    /**
     * The three series receive points together or not at all, so they keep equal lengths and
     * matching x values.
     */
    private CensumXYSeries userTime = new CensumXYSeries("User");
    private CensumXYSeries systemTime = new CensumXYSeries("System");
    private CensumXYSeries realTime = new CensumXYSeries("Real");

    /**
     * Private overload taking the common supertype. The overrides reach it only through
     * recordCPUSummary after the null check, which matters because getCpuSummary is dereferenced
     * three times here.
     */
    private void record(final GenerationalGCPauseEvent event) {
        userTime.add(event.getDateTimeStamp().getTimeStamp(), event.getCpuSummary().getUser());
        systemTime.add(event.getDateTimeStamp().getTimeStamp(), event.getCpuSummary().getKernel());
        realTime.add(event.getDateTimeStamp().getTimeStamp(), event.getCpuSummary().getWallClock());
    }

    @Override
    public CPUSummaryReport report() {
        // Hands over the query's own series fields, which this class keeps adding to on any later
        // record call.
        return new CPUSummaryReport(userTime, systemTime, realTime);
    }

    /**
     * Only the twelve pause-event types in this class are overridden; concurrent-phase events such
     * as ConcurrentMark get no handling here.
     */
    @Override
    public void record(InitialMark event) {
        recordCPUSummary(event);
    }

    @Override
    public void record(CMSRemark event) {
        recordCPUSummary(event);
    }

    @Override
    public void record(ConcurrentModeFailure event) {
        recordCPUSummary(event);
    }

    @Override
    public void record(ConcurrentModeInterrupted event) {
        recordCPUSummary(event);
    }

    @Override
    public void record(FullGC event) {
        recordCPUSummary(event);
    }

    @Override
    public void record(PSFullGC event) {
        recordCPUSummary(event);
    }

    @Override
    public void record(SystemGC event) {
        recordCPUSummary(event);
    }

    @Override
    public void record(YoungGC event) {
        recordCPUSummary(event);
    }

    @Override
    public void record(DefNew event) {
        recordCPUSummary(event);
    }

    @Override
    public void record(ParNew event) {
        recordCPUSummary(event);
    }

    @Override
    public void record(ParNewPromotionFailed event) {
        recordCPUSummary(event);
    }

    @Override
    public void record(PSYoungGen event) {
        recordCPUSummary(event);
    }

    /**
     * Events with a null CPU summary are skipped outright rather than recorded as zeros. The call
     * below has static type GenerationalGCPauseEvent, so Java overload resolution picks the
     * private record(GenerationalGCPauseEvent), not one of the subtype overrides, and no recursion
     * occurs.
     */
    private void recordCPUSummary(final GenerationalGCPauseEvent event) {
        if (event.getCpuSummary() == null) {
            return;
        }

        record(event);
    }

}
