/*
 * Counts G1 pause events and classifies their CPU times into four problem counters. All counters
 * are updated in analyzeCPUBreakdown, which every pause overload calls. Events without a CPU
 * summary still count in collectionCount but feed no classifier, so each problem count is at most
 * the event total. report only packages the five counts.
 */
package com.bravaza.censum.analytics.regional;

import com.bravaza.censum.analytics.summary.reports.CPUBreakdownReport;
import com.bravaza.censum.event.CPUSummary;
import com.bravaza.censum.event.g1gc.G1Cleanup;
import com.bravaza.censum.event.g1gc.G1FullGC;
import com.bravaza.censum.event.g1gc.G1GCPauseEvent;
import com.bravaza.censum.event.g1gc.G1Mixed;
import com.bravaza.censum.event.g1gc.G1Remark;
import com.bravaza.censum.event.g1gc.G1SystemGC;
import com.bravaza.censum.event.g1gc.G1Young;
import com.bravaza.censum.event.g1gc.G1YoungInitialMark;
import com.bravaza.censum.query.G1Query;

import java.util.logging.Logger;

/**
 * Analyzes the CPU times of G1GC pause events and counts the events that point to CPU problems:
 * kernel time exceeding user time, user + kernel time well below real time (single threaded),
 * a high share of kernel time in real time, and a gap between real time and user + kernel time.
 */
public class G1GCCPUBreakdownAnalysis extends G1Query<CPUBreakdownReport> {

    private static final Logger LOGGER = Logger.getLogger(G1GCCPUBreakdownAnalysis.class.getName());

    public static final String NAME = "CPU Analysis";

    /**
     * Used as a multiplier. An event counts as single threaded when (user + kernel) * 0.9 is less
     * than real time. For example, user 0.05, kernel 0.01 and real 0.1 give 0.054, which is below
     * 0.1, so the event counts.
     */
    private static final double SINGLE_THREADED_THRESHOLD = 0.9D;
    
    /**
     * Kernel time divided by real time must exceed this. For example, kernel 0.02 over real 0.1
     * gives 0.2, which counts.
     */
    private static final double SYSTEM_DOMINANCE_THRESHOLD = 0.15D;

    /**
     * Compared with the gap scaled by 1000 and rounded. For example, real 0.1 against user +
     * kernel 0.08 gives 20, which is above 10 and counts; a gap of 0.01 gives exactly 10 and does
     * not.
     */
    private static final long ERROR_THRESHOLD = 10L;

    private int collectionCount = 0;
    private int systemTimeExceedsUserTimeCount = 0;
    private int singleThreadedCount = 0;
    private int highSystemTimeCount = 0;
    private int gapBetweenRealAndThreadTimes = 0;

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public CPUBreakdownReport report() {
		return new CPUBreakdownReport(collectionCount, systemTimeExceedsUserTimeCount, singleThreadedCount, 
        											highSystemTimeCount, gapBetweenRealAndThreadTimes);
	}
	
    private void analyzeCPUBreakdown(G1GCPauseEvent event) {
        CPUSummary summary = event.getCpuSummary();
        // Incremented before the null check, so pauses without CPU data are still counted.
        collectionCount++;
        if (summary != null) {
            // A strict comparison, so equal kernel and user times do not count.
            systemTimeExceedsUserTimeCount += event.getCpuSummary().getKernel() > event.getCpuSummary().getUser() ? 1 : 0;
            singleThreadedCount +=   ((event.getCpuSummary().getKernel() + event.getCpuSummary().getUser()) * SINGLE_THREADED_THRESHOLD) < 
                    event.getCpuSummary().getWallClock() ? 1 : 0;
            // A zero wall-clock time makes this Infinity when kernel time is positive, which
            // counts, or NaN when both are zero, which does not.
            highSystemTimeCount += (event.getCpuSummary().getKernel() / event.getCpuSummary().getWallClock()) > SYSTEM_DOMINANCE_THRESHOLD ? 1 : 0;

            gapBetweenRealAndThreadTimes += 
                    Math.round(
                        (summary.getWallClock() - (summary.getKernel() + summary.getUser())) * 1000d) > ERROR_THRESHOLD 
                            ? 1 : 0;
        }
    }

    @Override
    public void record(G1Young collection) {
        analyzeCPUBreakdown(collection);
    }

    @Override
    public void record(G1Mixed collection) {
        analyzeCPUBreakdown(collection);
    }

    @Override
    public void record(G1YoungInitialMark collection) {
        analyzeCPUBreakdown(collection);
    };

    @Override
    public void record(G1FullGC collection) {
        analyzeCPUBreakdown(collection);
    };

    @Override
    public void record(G1SystemGC collection) {
        analyzeCPUBreakdown(collection);
    };
    
    @Override
    public void record(G1Remark collection) {
        analyzeCPUBreakdown(collection);
    };

    @Override
    public void record(G1Cleanup collection) {
        analyzeCPUBreakdown(collection);
    };
}
