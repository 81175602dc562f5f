/*
 * Counts how often the user, kernel and wall-clock times of pause events show four patterns. These
 * are kernel time above user time, little parallelism, a high kernel share of wall clock, and a
 * gap between wall clock and thread time. Each routed event bumps collectionCount, whether or not
 * it carries a CPU summary. Events without a summary therefore enlarge the total but none of the
 * pattern counts. report packs the five counters into a CPUBreakdownReport.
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

import java.util.logging.Logger;

public class GenerationalCPUBreakdownAnalysis extends GenerationalHeapQuery<CPUBreakdownReport> {

    private static final Logger LOGGER = Logger.getLogger(GenerationalCPUBreakdownAnalysis.class.getName());
    /**
     * An event counts as single-threaded when 90% of kernel plus user time is still below wall
     * clock. For example, user 0.08 plus kernel 0.01 gives 0.09, times 0.9 is 0.081, which is
     * below a wall clock of 0.1.
     */
    private static final double SINGLE_THREADED_THRESHOLD = 0.9;
    /**
     * An event counts as kernel-heavy when kernel time is more than 15% of wall clock.
     */
    private static final double SYSTEM_DOMINANCE_THRESHOLD = 0.15;
    /**
     * Compared against the wall-clock minus thread-time gap scaled by 1000 and rounded. For
     * example, a wall clock of 0.1 against 0.085 of thread time gives 15, which exceeds 10.
     */
    private static final long ERROR_THRESHOLD = 10;
    /**
     * Incremented for every event passed to analyzeCPUBreakdown, including those with a null CPU
     * summary.
     */
    private int collectionCount = 0;
    private int systemTimeExceedsUserTimeCount = 0;
    private int singleThreadedCount = 0;
    private int highSystemTimeCount = 0;
    private int gapBetweenRealAndThreadTimes = 0;

    @Override
    public CPUBreakdownReport report() {
        // The argument order must match the CPUBreakdownReport constructor: total, kernel over
        // user, single-threaded, high kernel share, then the time gap.
        return new CPUBreakdownReport(collectionCount, systemTimeExceedsUserTimeCount,
                singleThreadedCount, highSystemTimeCount, gapBetweenRealAndThreadTimes);
    }

    private void analyzeCPUBreakdown(final GenerationalGCPauseEvent event) {
        final CPUSummary summary = event.getCpuSummary();
        // The event is counted before the null check, so it is included in the total even when no
        // breakdown is available.
        collectionCount++;

        if (summary != null) {
            // Each test below adds 1 or 0, so every counter is at most collectionCount.
            systemTimeExceedsUserTimeCount += event.getCpuSummary().getKernel() > event.getCpuSummary().getUser() ? 1 : 0;
            singleThreadedCount +=  (event.getCpuSummary().getKernel() + event.getCpuSummary().getUser()) * SINGLE_THREADED_THRESHOLD < event.getCpuSummary().getWallClock() ? 1 : 0;
            highSystemTimeCount += (event.getCpuSummary().getKernel() / event.getCpuSummary().getWallClock()) > SYSTEM_DOMINANCE_THRESHOLD ? 1 : 0;
            gapBetweenRealAndThreadTimes += Math.round(((summary.getWallClock() - (summary.getKernel() + summary.getUser())) * 1000.0)) > ERROR_THRESHOLD ? 1 : 0;
        }

    }

    /**
     * Only pause event types are overridden here; the concurrent CMS phases have no override in
     * this class.
     */
    @Override
    public void record(final CMSRemark event) {
        analyzeCPUBreakdown(event);
    }

    @Override
    public void record(final ConcurrentModeFailure event) {
        analyzeCPUBreakdown(event);
    }

    @Override
    public void record(final ConcurrentModeInterrupted event) {
        analyzeCPUBreakdown(event);
    }

    @Override
    public void record(final DefNew event) {
        analyzeCPUBreakdown(event);
    }

    @Override
    public void record(final FullGC event) {
        analyzeCPUBreakdown(event);
    }

    @Override
    public void record(final InitialMark event) {
        analyzeCPUBreakdown(event);
    }

    @Override
    public void record(final ParNew event) {
        analyzeCPUBreakdown(event);
    }

    @Override
    public void record(final ParNewPromotionFailed event) {
        analyzeCPUBreakdown(event);
    }

    @Override
    public void record(final PSFullGC event) {
        analyzeCPUBreakdown(event);
    }

    @Override
    public void record(final PSYoungGen event) {
        analyzeCPUBreakdown(event);
    }

    @Override
    public void record(final SystemGC event) {
        analyzeCPUBreakdown(event);
    }

    @Override
    public void record(final YoungGC event) {
        analyzeCPUBreakdown(event);
    }
}
