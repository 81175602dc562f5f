/*
 * Builds permanent-generation occupancy charts from G1 pause events and counts how many of them
 * were caused by a full permanent generation. Young, mixed, initial-mark and full collections each
 * pass through collectPermGenData. That method adds before-GC, after-GC and configured-size points
 * at the event's timestamp whenever the event carries a perm/metaspace summary.
 */
package com.bravaza.censum.query.g1gc;

import com.bravaza.censum.event.GCCause;
import com.bravaza.censum.event.MemoryPoolSummary;
import com.bravaza.censum.event.g1gc.G1FullGC;
import com.bravaza.censum.event.g1gc.G1GCPauseEvent;
import com.bravaza.censum.event.g1gc.G1Mixed;
import com.bravaza.censum.event.g1gc.G1Young;
import com.bravaza.censum.event.g1gc.G1YoungInitialMark;
import com.bravaza.censum.query.G1Query;
import com.bravaza.censum.query.metadata.PermGenReport;

public class G1GCPermGenOccupancyQuery extends G1Query<PermGenReport> {

	public static final String NAME = "Metaspace Occupancy";

	@Override
	public String getName() {
		return NAME;
	}

	/**
	 * Private counters updated only in collectPermGenData. permGenFull counts matching causes even
	 * for events without a summary. permGenRecordCount counts only the events that added chart
	 * points.
	 */
	private int permGenFull = 0;
	private int permGenRecordCount = 0;

	private PermGenReport report = new PermGenReport();

	@Override
	public PermGenReport report() {
		return report;
	}

	public void collectPermGenData(G1GCPauseEvent event){
		if (event.getGCCause() == GCCause.PERMANENT_GENERATION_FULL) {
			permGenFull++;
		}

		MemoryPoolSummary space = event.getPermOrMetaspace();
		// Events without a summary add no points. The three series therefore stay in step, with
		// one point each per counted record.
		if (space != null) {
			permGenRecordCount++;

			this.report.addPermOccupancyBeforeGC(event.getDateTimeStamp().getTimeStamp(), space.getOccupancyBeforeCollection());
			this.report.addPermOccupancyAfterGC(event.getDateTimeStamp().getTimeStamp(), space.getOccupancyAfterCollection());
			this.report.addConfiguredPermSize(event.getDateTimeStamp().getTimeStamp(), space.getSize());
			if (event.getGCCause() == GCCause.UNKNOWN_GCCAUSE){
			}
		}
	}
	@Override
	public void record(G1Young collection) {
		collectPermGenData(collection);
	}


	@Override
	public void record(G1Mixed collection) {
		collectPermGenData(collection);
	}


	@Override
	public void record(G1YoungInitialMark collection) {
		collectPermGenData(collection);
	}

	@Override
	public void record(G1FullGC collection) {
		collectPermGenData(collection);
	}
}
