/*
 * Collects CPU times for G1 pause events into three series: user, system (kernel) and real (wall
 * clock). Each point is keyed by the event's timestamp. The eight pause collection types all route
 * through recordCPUSummary, which drops events that lack a CPU summary. report() builds a new
 * CPUSummaryReport on each call from these series and a LogDurationReport made from timeOfFirstGC
 * and timeOfLastGC.
 */
package com.bravaza.censum.query.g1gc;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.event.g1gc.G1Cleanup;
import com.bravaza.censum.event.g1gc.G1FullGC;
import com.bravaza.censum.event.g1gc.G1GCPauseEvent;
import com.bravaza.censum.event.g1gc.G1Mixed;
import com.bravaza.censum.event.g1gc.G1MixedInitialMark;
import com.bravaza.censum.event.g1gc.G1Remark;
import com.bravaza.censum.event.g1gc.G1SystemGC;
import com.bravaza.censum.event.g1gc.G1Young;
import com.bravaza.censum.event.g1gc.G1YoungInitialMark;
import com.bravaza.censum.query.G1Query;
import com.bravaza.censum.query.jvm.LogDurationReport;
import com.bravaza.censum.query.shared.CPUSummaryReport;
import com.selledor.epump.Event;

import java.util.HashSet;
import java.util.logging.Logger;

public class G1CPUSummaryQuery extends G1Query<CPUSummaryReport> {

    private static final Logger logger = Logger.getLogger(G1CPUSummaryQuery.class.getName());
    private CensumXYSeries userTime = new CensumXYSeries("User");
    private CensumXYSeries systemTime = new CensumXYSeries("System");
    private CensumXYSeries realTime = new CensumXYSeries("Real");
    private HashSet<String> gcTypes = new HashSet<>();
    private double timeOfFirstGC = Double.MAX_VALUE;
    private double timeOfPreviousGC = 0.0d;
    private double timeOfLastGC = 0.0d;

    @Override
    public void accept(Event event) {
        // Any Throwable from an event is logged as severe and swallowed, so one bad event does not
        // stop the rest from being processed.
        try {
            event.writeTo(this);
        } catch (Throwable t) {
            logError("Please submit a bug with the GC log to support@vendor.example as this is an internal error: ", t);
        }
    }

    /**
     * All three points share the event's timestamp as x, so the series line up by time.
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

        // A fresh report pair is built on each call rather than cached.
        LogDurationReport duration = new LogDurationReport(timeOfFirstGC, timeOfLastGC);

        return new CPUSummaryReport(userTime, systemTime, realTime, duration);
    }

    /**
     * Each of the eight pause overloads below forwards the event unchanged to recordCPUSummary; a
     * pause type without an override here is not recorded by this class.
     */
    @Override
    public void process(G1Young collection) {
        recordCPUSummary(collection);
    }

    @Override
    public void process(G1YoungInitialMark collection) {
        recordCPUSummary(collection);
    }

    @Override
    public void process(G1Mixed collection) {
        recordCPUSummary(collection);
    }

    @Override
    public void process(G1MixedInitialMark collection) {
        recordCPUSummary(collection);
    }

    @Override
    public void process(G1FullGC collection) {
        recordCPUSummary(collection);
    }

    @Override
    public void process(G1SystemGC collection) {
        recordCPUSummary(collection);
    }

    @Override
    public void process(G1Remark collection) {
        recordCPUSummary(collection);
    }

    @Override
    public void process(G1Cleanup collection) {
        recordCPUSummary(collection);
    }

    private void recordCPUSummary(G1GCPauseEvent event) {
        // Every pause widens the first/last GC window that report() turns into the log duration.
        timeOfFirstGC = Math.min(timeOfFirstGC, event.getDateTimeStamp().getTimeStamp());
        timeOfLastGC = Math.max(timeOfLastGC, event.getDateTimeStamp().getTimeStamp());
        // A skipped event leaves no point at all rather than a zero, so a series can hold fewer
        // points than there were pauses.
        if (event.getCpuSummary() == null) {
            return;
        }

        record(event);
    }

}
