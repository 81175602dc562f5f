/*
 * Tallies the GC cause of each G1 pause-type collection in one GCCauseReport, tagging each cause
 * with the kind of collection. Each of the five record overrides maps its event class to one
 * GarbageCollectionTypes constant and adds the event's cause. Concurrent-phase events have no
 * override here.
 */
package com.bravaza.censum.query.g1gc;

import com.bravaza.censum.event.GarbageCollectionTypes;
import com.bravaza.censum.event.g1gc.G1FullGC;
import com.bravaza.censum.event.g1gc.G1Mixed;
import com.bravaza.censum.event.g1gc.G1SystemGC;
import com.bravaza.censum.event.g1gc.G1Young;
import com.bravaza.censum.event.g1gc.G1YoungInitialMark;
import com.bravaza.censum.query.G1Query;
import com.bravaza.censum.query.shared.GCCauseReport;

import java.util.logging.Logger;

public class G1GCCauseQuery extends G1Query<GCCauseReport> {

	private static final Logger LOGGER = Logger.getLogger(G1HeapSummary.class.getName());

	/**
	 * Single report for the life of the query. report() returns this instance, so it accumulates
	 * across every recorded event.
	 */
	private GCCauseReport gcCauseReport = new GCCauseReport();

	@Override
	public GCCauseReport report() {
		return gcCauseReport;
	}

	@Override
	public String getName() {
		return "GC Cause";
	}

	@Override
	public void record(G1Young collection) {
		gcCauseReport.add(GarbageCollectionTypes.Young, collection.getGCCause());
	}

	@Override
	public void record(G1Mixed collection) {
		gcCauseReport.add(GarbageCollectionTypes.Mixed, collection.getGCCause());
	}

	@Override
	public void record(G1YoungInitialMark collection) {
		gcCauseReport.add(GarbageCollectionTypes.G1GCYoungInitialMark, collection.getGCCause());
	}

	@Override
	public void record(G1FullGC collection) {
		gcCauseReport.add(GarbageCollectionTypes.FullGC, collection.getGCCause());
	}

	@Override
	public void record(G1SystemGC collection) {
		gcCauseReport.add(GarbageCollectionTypes.SystemGC, collection.getGCCause());
	}
}
