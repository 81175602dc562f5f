/*
 * Builds metaspace occupancy charts from G1 pause events. It also counts how many of those events
 * were triggered by the metadata-threshold or permanent-generation-full causes. Every record
 * override funnels into collectMetaspaceData. That method checks the cause first, then adds
 * before-GC, after-GC and size points at the event's timestamp, but only when the event carries a
 * perm/metaspace summary.
 */
package com.bravaza.censum.query.g1gc;

import com.bravaza.censum.event.GCCause;
import com.bravaza.censum.event.MemoryPoolSummary;
import com.bravaza.censum.event.g1gc.G1FullGC;
import com.bravaza.censum.event.g1gc.G1GCPauseEvent;
import com.bravaza.censum.event.g1gc.G1Mixed;
import com.bravaza.censum.event.g1gc.G1SystemGC;
import com.bravaza.censum.event.g1gc.G1Young;
import com.bravaza.censum.event.g1gc.G1YoungInitialMark;
import com.bravaza.censum.query.G1Query;
import com.bravaza.censum.query.metadata.MetaspaceReport;

public class G1GCMetaspaceOccupancyQuery extends G1Query<MetaspaceReport> {

	public static final String NAME = "Metaspace Occupancy";

	@Override
	public String getName() {
		return NAME;
	}

	/**
	 * Package-private tallies, updated only by collectMetaspaceData. The cause counters grow for
	 * every matching event, even one without a space summary. metadataSpaceRecordCount counts only
	 * the events that produced chart points.
	 */
	int metadataGenerationThreshold = 0;
	int permGenFull = 0;
	int metadataSpaceRecordCount = 0;

	private MetaspaceReport report = new MetaspaceReport();

	@Override
	public MetaspaceReport report() {
		return report;
	}

	public void collectMetaspaceData(G1GCPauseEvent event) {
		if (event.getGCCause() == GCCause.METADATA_GENERATION_THRESHOLD) {
			metadataGenerationThreshold++;
		}

		if (event.getGCCause() == GCCause.PERMANENT_GENERATION_FULL) {
			permGenFull++;
		}

		MemoryPoolSummary space = event.getPermOrMetaspace();

		// Events with no summary are left out of the charts. The three series therefore receive
		// points in step: one point each per counted record.
		if (space != null) {
			metadataSpaceRecordCount++;

			this.report.addMetaOccupancyBeforeGC(event.getDateTimeStamp().getTimeStamp(), space.getOccupancyBeforeCollection());
			this.report.addMetaOccupancyAfterGC(event.getDateTimeStamp().getTimeStamp(), space.getOccupancyAfterCollection());
			this.report.addMetaSpaceSize(event.getDateTimeStamp().getTimeStamp(), space.getSize());
		}
	}
	@Override
	public void record(G1Young collection) {
		collectMetaspaceData(collection);
	}


	@Override
	public void record(G1Mixed collection) {
		collectMetaspaceData(collection);
	}


	@Override
	public void record(G1YoungInitialMark collection) {
		collectMetaspaceData(collection);
	}

	@Override
	public void record(G1FullGC collection) {
		collectMetaspaceData(collection);
	}

	@Override
	public void record(G1SystemGC collection) {
		collectMetaspaceData(collection);
	}
}
