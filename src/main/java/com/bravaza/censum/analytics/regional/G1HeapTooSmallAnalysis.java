/*
 * Feeds a single HeapTooSmallReport from G1 events. Every overload calls addEvent to count the
 * event. Some also log a symptom with its timestamp and duration: to-space exhaustion on young,
 * mixed and initial-mark pauses, every full GC, aborted concurrent marks, and each mark reset for
 * overflow. report returns that same object, so it reflects every event recorded up to the call.
 */
package com.bravaza.censum.analytics.regional;

import com.bravaza.censum.analytics.summary.reports.HeapTooSmallReport;
import com.bravaza.censum.event.g1gc.ConcurrentScanRootRegion;
import com.bravaza.censum.event.g1gc.G1Cleanup;
import com.bravaza.censum.event.g1gc.G1ConcurrentCleanup;
import com.bravaza.censum.event.g1gc.G1ConcurrentMark;
import com.bravaza.censum.event.g1gc.G1ConcurrentMarkResetForOverflow;
import com.bravaza.censum.event.g1gc.G1ConcurrentRebuildRememberedSets;
import com.bravaza.censum.event.g1gc.G1ConcurrentStringDeduplication;
import com.bravaza.censum.event.g1gc.G1FullGC;
import com.bravaza.censum.event.g1gc.G1Mixed;
import com.bravaza.censum.event.g1gc.G1Remark;
import com.bravaza.censum.event.g1gc.G1SystemGC;
import com.bravaza.censum.event.g1gc.G1Young;
import com.bravaza.censum.event.g1gc.G1YoungInitialMark;
import com.bravaza.censum.query.G1Query;

public class G1HeapTooSmallAnalysis extends G1Query<HeapTooSmallReport>{

    /**
     * Accumulates in place for the query's lifetime; no new report is built when report is called.
     */
    private HeapTooSmallReport heapTooSmallReport = new HeapTooSmallReport();

	@Override
	public String getName() {
		return "G1GC Query";
	}

	@Override
    public HeapTooSmallReport report() {
        return heapTooSmallReport;
    }

    @Override
    public void record(G1Young event) {
    	heapTooSmallReport.addEvent();
        // Only pauses flagged as to-space exhausted are logged as symptoms; the mixed and
        // initial-mark overloads apply the same check.
        if (event.isToSpaceExhausted()) {
            heapTooSmallReport.toSpaceExhausted(event.getDateTimeStamp().getTimeStamp(), event.getDuration());
        }
    }

    @Override
    public void record(G1Mixed event) {
    	heapTooSmallReport.addEvent();
        if (event.isToSpaceExhausted()) {
            heapTooSmallReport.toSpaceExhausted(event.getDateTimeStamp().getTimeStamp(), event.getDuration());
        }
    }

    @Override
    public void record(G1YoungInitialMark event) {
    	heapTooSmallReport.addEvent();
        if (event.isToSpaceExhausted()) {
            heapTooSmallReport.toSpaceExhausted(event.getDateTimeStamp().getTimeStamp(), event.getDuration());
        }
    }

    @Override
    public void record(G1FullGC event) {
    	heapTooSmallReport.addEvent();
        // Every full GC is logged as a symptom with no condition checked.
        heapTooSmallReport.fullGC(event.getDateTimeStamp().getTimeStamp(), event.getDuration());
    }

    @Override
    public void record(G1ConcurrentMark event) {
    	heapTooSmallReport.addEvent();
        // Only aborted marks are logged; completed ones are just counted.
        if (event.isAborted()) {
            heapTooSmallReport.concurrentMarkAbort(event.getDateTimeStamp().getTimeStamp(), event.getDuration());
        }
    }

    @Override
    public void record(G1Remark event) {
    	heapTooSmallReport.addEvent();
    }

    @Override
    public void record(G1ConcurrentCleanup event) {
    	heapTooSmallReport.addEvent();
    }

    @Override
    public void record(G1Cleanup event) {
    	heapTooSmallReport.addEvent();
    }

    @Override
    public void record(ConcurrentScanRootRegion event) {
    	heapTooSmallReport.addEvent();
    }

    @Override
    public void record(G1ConcurrentMarkResetForOverflow event) {
        // Every reset for overflow is logged unconditionally before being counted.
        heapTooSmallReport.concurrentMarkResetForOverflow(event.getDateTimeStamp().getTimeStamp(), event.getDuration());
    	heapTooSmallReport.addEvent();
    }

	@Override
	public void record(G1SystemGC collection) {
		// Explicit collections are counted but never logged as heap-size symptoms, as with the
		// string deduplication and remembered-set rebuild phases below.
		heapTooSmallReport.addEvent();
	}

	@Override
	public void record(G1ConcurrentStringDeduplication collection) {
		heapTooSmallReport.addEvent();	
	}

	@Override
	public void record(G1ConcurrentRebuildRememberedSets collection) {
		heapTooSmallReport.addEvent();		
	}
}
