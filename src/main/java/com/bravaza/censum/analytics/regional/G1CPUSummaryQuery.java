/*
 * Builds three time series of CPU times for G1 pause events: user, kernel (under the label System)
 * and wall clock, each point keyed by the event timestamp. Every public record overload funnels
 * into recordCPUSummary. That method drops events without a CPU summary and passes the rest to the
 * private record(G1GCPauseEvent), which adds one point to each series. report wraps the three
 * series, so call it after events have been recorded.
 */
package com.bravaza.censum.analytics.regional;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.event.g1gc.G1Cleanup;
import com.bravaza.censum.event.g1gc.G1FullGC;
import com.bravaza.censum.event.g1gc.G1GCPauseEvent;
import com.bravaza.censum.event.g1gc.G1Mixed;
import com.bravaza.censum.event.g1gc.G1Remark;
import com.bravaza.censum.event.g1gc.G1SystemGC;
import com.bravaza.censum.event.g1gc.G1Young;
import com.bravaza.censum.event.g1gc.G1YoungInitialMark;
import com.bravaza.censum.query.G1Query;
import com.bravaza.censum.query.shared.CPUSummaryReport;

import java.util.HashSet;
import java.util.logging.Logger;

/**
 * A query to create a CPUReport for G1GC log data.
 */
public class G1CPUSummaryQuery extends G1Query<CPUSummaryReport> {
    
    private static final Logger logger = Logger.getLogger(G1CPUSummaryQuery.class.getName());

    /**
     * Series are created once per query and grow by one point per pause that has a CPU summary, so
     * all three always have the same length.
     */
    private CensumXYSeries userTime    = new CensumXYSeries("User");
    private CensumXYSeries systemTime  = new CensumXYSeries("System");
    private CensumXYSeries realTime    = new CensumXYSeries("Real");
    
    private HashSet<String> gcTypes = new HashSet<String>();

    /**
     * This private overload takes the common pause type, so the call from recordCPUSummary
     * resolves here and not to a public overload. It needs a non-null CPU summary and would fail
     * on getCpuSummary().getUser() otherwise.
     */
    private void record(G1GCPauseEvent event) {
        userTime.add(event.getDateTimeStamp().getTimeStamp(), event.getCpuSummary().getUser());
        systemTime.add(event.getDateTimeStamp().getTimeStamp(), event.getCpuSummary().getKernel());
        realTime.add(event.getDateTimeStamp().getTimeStamp(), event.getCpuSummary().getWallClock());
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public CPUSummaryReport report() {
        return new CPUSummaryReport(userTime, systemTime, realTime);
    }

    @Override
    public void record(G1Young collection) {
        recordCPUSummary(collection);
    }

    @Override
    public void record(G1YoungInitialMark collection) {
        recordCPUSummary(collection);
    }

    @Override
    public void record(G1Mixed collection) {
        recordCPUSummary(collection);
    }

    @Override
    public void record(G1FullGC collection) {
        recordCPUSummary(collection);
    }

    @Override
    public void record(G1SystemGC collection) {
        recordCPUSummary(collection);
    }

    @Override
    public void record(G1Remark collection) {
        recordCPUSummary(collection);
    }

    @Override
    public void record(G1Cleanup collection) {
        recordCPUSummary(collection);
    }
    
    /**
     * Checks for a summary before adding points. A pause logged without CPU times adds nothing to
     * any series, and skipping it avoids a NullPointerException in record.
     */
    private void recordCPUSummary(G1GCPauseEvent event) {
        if (event.getCpuSummary() == null)
            return;

        record(event);
    }
}
