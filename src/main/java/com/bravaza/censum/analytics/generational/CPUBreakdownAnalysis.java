/*
 * Events arrive through accept, and writeTo dispatches them to the process overloads. Each
 * overload here passes its pause event to analyzeCPUBreakdown, which adds one to a running counter
 * when the CPU summary shows more kernel than user time. report can be called at any point and
 * wraps the count so far.
 */
package com.bravaza.censum.analytics.generational;

import com.bravaza.censum.analytics.summary.reports.CPUBreakdownReport;
import com.bravaza.censum.event.CPUSummary;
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
import com.selledor.epump.Event;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Counts the pauses in which kernel CPU time exceeds user CPU time.
 */
public class CPUBreakdownAnalysis extends
        GenerationalHeapQuery<CPUBreakdownReport> {

    private static final Logger LOGGER = Logger.getLogger(CPUBreakdownAnalysis.class.
        getName());
    /**
     * Running total that only grows and is never reset between reports.
     */
    private int systemTimeExceedsUserTimeCount;

    @Override
    public CPUBreakdownReport report() {
        return new CPUBreakdownReport(systemTimeExceedsUserTimeCount);
    }

    private void analyzeCPUBreakdown(GenerationalGCPauseEvent event) {
        // Events with no CPU summary are skipped and counted neither way.
        CPUSummary summary = event.getCpuSummary();
        if (summary != null) {
            // Strict comparison: a pause whose kernel and user times are equal, say 0.02 and 0.02,
            // adds 0.
            systemTimeExceedsUserTimeCount += 
                    event.getCpuSummary().getKernel() > 
                    event.getCpuSummary().getUser() ? 1 : 0;
        }
    }

    @Override
    public void accept(Event event) {
        // Any Throwable from dispatch or handling is logged at WARNING with the event and
        // swallowed, so accept returns normally and the count leaves that event out.
        try {
            event.writeTo(this);
        } catch (Throwable t) {
            LOGGER.log(Level.WARNING, "Exception with: " + event, t);
        }
    }

    /**
     * Every pause type below is treated alike; event types with no overload in this class never
     * reach analyzeCPUBreakdown.
     */
    @Override
    public void process(CMSRemark event) {
        analyzeCPUBreakdown(event);
    }

    @Override
    public void process(ConcurrentModeFailure event) {
        analyzeCPUBreakdown(event);
    }

    @Override
    public void process(ConcurrentModeInterrupted event) {
        analyzeCPUBreakdown(event);
    }

    @Override
    public void process(DefNew event) {
        analyzeCPUBreakdown(event);
    }

    @Override
    public void process(FullGC event) {
        analyzeCPUBreakdown(event);
    }

    @Override
    public void process(InitialMark event) {
        analyzeCPUBreakdown(event);
    }

    @Override
    public void process(ParNew event) {
        analyzeCPUBreakdown(event);
    }

    @Override
    public void process(ParNewPromotionFailed event) {
        analyzeCPUBreakdown(event);
    }

    @Override
    public void process(PSFullGC event) {
        analyzeCPUBreakdown(event);
    }

    @Override
    public void process(PSYoungGen event) {
        analyzeCPUBreakdown(event);
    }

    @Override
    public void process(SystemGC event) {
        analyzeCPUBreakdown(event);
    }

    @Override
    public void process(YoungGC event) {
        analyzeCPUBreakdown(event);
    }
}
