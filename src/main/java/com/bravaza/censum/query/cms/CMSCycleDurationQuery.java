/*
 * Feeds CMS collection events, in log order, into one CMSCycleDurationsReport that builds a
 * per-cycle duration series and a concurrent-ratio series. InitialMark opens a cycle and
 * ConcurrentReset closes it. The other phase events only move the cycle's latest end time forward.
 */
package com.bravaza.censum.query.cms;

import com.bravaza.censum.event.generational.AbortablePreClean;
import com.bravaza.censum.event.generational.CMSRemark;
import com.bravaza.censum.event.generational.ConcurrentMark;
import com.bravaza.censum.event.generational.ConcurrentPreClean;
import com.bravaza.censum.event.generational.ConcurrentReset;
import com.bravaza.censum.event.generational.ConcurrentSweep;
import com.bravaza.censum.event.generational.InitialMark;
import com.bravaza.censum.query.GenerationalHeapQuery;

public class CMSCycleDurationQuery extends GenerationalHeapQuery<CMSCycleDurationsReport> {

    /**
     * One report lives as long as the query, and report() returns this object, so it keeps
     * accumulating after it has been handed out.
     */
    private final CMSCycleDurationsReport report = new CMSCycleDurationsReport();

    @Override
    public CMSCycleDurationsReport report() {
        return report;
    }

    @Override
    public String getName() {
        return "Concurrent Phase Durations";
    }

    @Override
    public void record(InitialMark event) {
        report.recordCMSCycleStart(event);
    }

    @Override
    public void record(CMSRemark event) {
        report.recordDuration(event);
    }

    @Override
    public void record(ConcurrentMark event) {
        report.recordDuration(event);
    }

    @Override
    public void record(ConcurrentPreClean event) {
        report.recordDuration(event);
    }

    @Override
    public void record(AbortablePreClean event) {
        report.recordDuration(event);
    }

    @Override
    public void record(ConcurrentSweep event) {
        report.recordDuration(event);
    }

    @Override
    public void record(ConcurrentReset event) {
        // Reset closes the cycle and adds its duration point, so a later InitialMark does not add
        // that point again.
        report.reset(event);
    }

}
