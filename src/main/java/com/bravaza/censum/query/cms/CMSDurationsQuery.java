/*
 * Sends every CMS phase event, including InitialMark and ConcurrentReset, straight to
 * CMSDurationsReport.recordDuration, and keeps no state beyond the single report it returns. Which
 * of the report's two overloads runs, pause or concurrent, is fixed at compile time by each event
 * class's type.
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

public class CMSDurationsQuery extends GenerationalHeapQuery<CMSDurationsReport> {

    /**
     * Created once; report() returns this same object while it fills.
     */
    private final CMSDurationsReport report = new CMSDurationsReport();

    @Override
    public CMSDurationsReport report() {
        return report;
    }

    @Override
    public String getName() {
        // Shares its display name with CMSCycleDurationQuery, so the name alone does not tell the
        // two queries apart.
        return "Concurrent Phase Durations";
    }

    @Override
    public void record(InitialMark event) {
        report.recordDuration(event);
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
        report.recordDuration(event);
    }

}
