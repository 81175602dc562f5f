/*
 * Gathers signs that a G1 heap is too small into a single HeapTooSmallReport. Young, mixed and
 * initial-mark collections mark the report only when to-space was exhausted. Every full GC,
 * concurrent-mark abort and concurrent-mark reset for overflow is reported. Remark, cleanup,
 * concurrent cleanup and root-region-scan events are ignored. accept also counts each successfully
 * handled event on the report.
 */
package com.bravaza.censum.analytics.regional;

import com.bravaza.censum.analytics.summary.reports.HeapTooSmallReport;
import com.bravaza.censum.event.g1gc.G1Cleanup;
import com.bravaza.censum.event.g1gc.G1ConcurrentCleanup;
import com.bravaza.censum.event.g1gc.G1ConcurrentMarkAbort;
import com.bravaza.censum.event.g1gc.G1ConcurrentMarkResetForOverflow;
import com.bravaza.censum.event.g1gc.G1ConcurrentRootRegionScan;
import com.bravaza.censum.event.g1gc.G1FullGC;
import com.bravaza.censum.event.g1gc.G1Mixed;
import com.bravaza.censum.event.g1gc.G1MixedInitialMark;
import com.bravaza.censum.event.g1gc.G1Remark;
import com.bravaza.censum.event.g1gc.G1Young;
import com.bravaza.censum.event.g1gc.G1YoungInitialMark;
import com.bravaza.censum.query.G1Query;
import com.selledor.epump.Event;

public class HeapTooSmallAnalysis extends G1Query<HeapTooSmallReport> {

    /**
     * Created once in the constructor and changed by the handlers. report() returns this same
     * object, so a report already handed out keeps changing as more events arrive.
     */
    private HeapTooSmallReport heapTooSmallReport;

    public HeapTooSmallAnalysis(){
        super();
        this.heapTooSmallReport = new HeapTooSmallReport();
    }
    @Override
    public String getName() {
        return "G1GC Query";
    }

    @Override
    public HeapTooSmallReport report() {
        return heapTooSmallReport;
    }

    @Override
    public void process(G1Young event) {
        // Only collections with the flag set are reported; all others leave the report unchanged.
        if(event.isToSpaceExhausted()){
            heapTooSmallReport.toSpaceExhausted();
        }
    }

    @Override
    public void process(G1Mixed event) {
        if(event.isToSpaceExhausted()){
            heapTooSmallReport.toSpaceExhausted();
        }
    }

    @Override
    public void process(G1YoungInitialMark event) {
        if(event.isToSpaceExhausted()){
            heapTooSmallReport.toSpaceExhausted();
        }
    }

    @Override
    public void process(G1MixedInitialMark event) {
        if(event.isToSpaceExhausted()){
            heapTooSmallReport.toSpaceExhausted();
        }
    }

    @Override
    public void process(G1FullGC event) {
        // Every full GC is reported, whatever the event holds.
        heapTooSmallReport.fullGC();
    }

    @Override
    public void process(G1ConcurrentMarkAbort event) {
        heapTooSmallReport.concurrentMarkAbort();
    }

    /**
     * Left empty, so these phases do not change the report.
     */
    @Override
    public void process(G1Remark event) {
    }

    @Override
    public void process(G1ConcurrentCleanup event) {
    }

    @Override
    public void process(G1Cleanup event) {
    }

    @Override
    public void process(G1ConcurrentRootRegionScan event) {
    }

    @Override
    public void process(G1ConcurrentMarkResetForOverflow event) {
        heapTooSmallReport.concurrentMarkResetForOverflowCount();
    }

    @Override
    public void accept(Event event) {
        try{
            event.writeTo(this);
            // Runs only when writeTo returns normally. An event whose handling throws is logged
            // but never counted by event().
            heapTooSmallReport.event();
        } catch (Throwable t) {
            logError("Please submit a bug with the GC log to support@vendor.example as this is an "
                    + "internal error: ", t);
        }
    }
}
