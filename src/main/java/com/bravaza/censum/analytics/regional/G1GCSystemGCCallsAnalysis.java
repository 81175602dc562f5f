/*
 * Adapts G1 events to a shared SystemGCAnalytic, which holds all state and builds the report.
 * Every overload except the one for G1SystemGC passes only the event timestamp to
 * recordTimeOfCollection. G1SystemGC events are handed over whole through record. report simply
 * delegates, so what it returns depends entirely on what the analytic has accumulated from the
 * events fed to this query instance.
 */
package com.bravaza.censum.analytics.regional;

import com.bravaza.censum.analytics.SystemGCAnalytic;
import com.bravaza.censum.analytics.summary.reports.SystemGCCallsReport;
import com.bravaza.censum.event.g1gc.ConcurrentScanRootRegion;
import com.bravaza.censum.event.g1gc.G1Cleanup;
import com.bravaza.censum.event.g1gc.G1ConcurrentCleanup;
import com.bravaza.censum.event.g1gc.G1ConcurrentMark;
import com.bravaza.censum.event.g1gc.G1ConcurrentMarkResetForOverflow;
import com.bravaza.censum.event.g1gc.G1FullGC;
import com.bravaza.censum.event.g1gc.G1Mixed;
import com.bravaza.censum.event.g1gc.G1Remark;
import com.bravaza.censum.event.g1gc.G1SystemGC;
import com.bravaza.censum.event.g1gc.G1Young;
import com.bravaza.censum.event.g1gc.G1YoungInitialMark;
import com.bravaza.censum.query.G1Query;

public class G1GCSystemGCCallsAnalysis extends G1Query<SystemGCCallsReport>{

	/**
	 * Created once per query, so all events recorded on this instance feed the same analytic.
	 */
	private SystemGCAnalytic systemGCAnalytic = new SystemGCAnalytic();

	@Override
	public String getName() {
		return "G1GC Query";
	}

	@Override
	public SystemGCCallsReport report() {
		return systemGCAnalytic.report();
	}

    @Override
    public void record(G1Young event) {
    	// Only the timestamp matters for non-explicit collections; the overloads below do the same
    	// for the other pause and concurrent event types.
    	systemGCAnalytic.recordTimeOfCollection(event.getDateTimeStamp());
    }

    @Override
    public void record(G1Mixed event) {
    	systemGCAnalytic.recordTimeOfCollection(event.getDateTimeStamp());
    }

    @Override
    public void record(G1YoungInitialMark event) {
    	systemGCAnalytic.recordTimeOfCollection(event.getDateTimeStamp());
    }

    @Override
    public void record(G1FullGC event) {
    	systemGCAnalytic.recordTimeOfCollection(event.getDateTimeStamp());
    }

    @Override
    public void record(G1SystemGC event) {
    	// The only overload that passes the event itself, which lets the analytic treat explicit
    	// collections differently from the timestamps it gets for other events.
    	systemGCAnalytic.record(event);
    }

    @Override
    public void record(G1ConcurrentMark event) {
    	systemGCAnalytic.recordTimeOfCollection(event.getDateTimeStamp());
    }

    @Override
    public void record(G1Remark event) {
    	systemGCAnalytic.recordTimeOfCollection(event.getDateTimeStamp());
    }

    @Override
    public void record(G1ConcurrentCleanup event) {
    	systemGCAnalytic.recordTimeOfCollection(event.getDateTimeStamp());
    }

    @Override
    public void record(G1Cleanup event) {
    	systemGCAnalytic.recordTimeOfCollection(event.getDateTimeStamp());
    }

    @Override
    public void record(ConcurrentScanRootRegion event) {
    	systemGCAnalytic.recordTimeOfCollection(event.getDateTimeStamp());
    }

    @Override
    public void record(G1ConcurrentMarkResetForOverflow event) {
    	systemGCAnalytic.recordTimeOfCollection(event.getDateTimeStamp());
    }    
}
