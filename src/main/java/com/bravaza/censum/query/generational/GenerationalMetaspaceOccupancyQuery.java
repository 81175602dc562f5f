/*
 * Gathers metaspace figures from generational pause events into a MetaspaceReport. Every
 * overridden record method passes its event to collectMetaspaceData. That method counts
 * collections caused by the metadata generation threshold. When the event carries a perm/metaspace
 * summary, it adds occupancy before, occupancy after and pool size as three points at the event's
 * timestamp. Events without that summary add nothing to the report.
 */
package com.bravaza.censum.query.generational;

import com.bravaza.censum.event.GCCause;
import com.bravaza.censum.event.MemoryPoolSummary;
import com.bravaza.censum.event.generational.ConcurrentModeFailure;
import com.bravaza.censum.event.generational.ConcurrentModeInterrupted;
import com.bravaza.censum.event.generational.DefNew;
import com.bravaza.censum.event.generational.FullGC;
import com.bravaza.censum.event.generational.GenerationalGCPauseEvent;
import com.bravaza.censum.event.generational.PSFullGC;
import com.bravaza.censum.event.generational.PSYoungGen;
import com.bravaza.censum.event.generational.ParNew;
import com.bravaza.censum.event.generational.ParNewPromotionFailed;
import com.bravaza.censum.event.generational.SystemGC;
import com.bravaza.censum.event.generational.YoungGC;
import com.bravaza.censum.query.GenerationalHeapQuery;
import com.bravaza.censum.query.metadata.MetaspaceReport;

/**
 * Collects Metaspace occupancy and size from generational GC pause events
 */
public class GenerationalMetaspaceOccupancyQuery extends GenerationalHeapQuery<MetaspaceReport> {
	
	public static final String NAME = "Metaspace Occupancy";
	@Override
	public String getName() {
		return NAME;
	}
	
	/**
	 * Counts events whose cause was the metadata generation threshold, even when the event has no
	 * metaspace summary.
	 */
	int metadataGenerationThreshold = 0;
	/**
	 * Counts only events that had a metaspace summary, so it equals the number of points added to
	 * each series.
	 */
	int collectionCount = 0;
	
	/**
	 * One report per query instance; each record call appends to it.
	 */
	private MetaspaceReport report = new MetaspaceReport();

	@Override
	public MetaspaceReport report() {
		return report;
	}
	
	
	public void collectMetaspaceData(GenerationalGCPauseEvent event){
		if (event.getGCCause() == GCCause.METADATA_GENERATION_THRESHOLD){
			metadataGenerationThreshold++;
		}
		if (event.getGCCause() == GCCause.UNKNOWN_GCCAUSE){
		}
		// Null when the event carries no perm/metaspace summary, and then no point is added.
		MemoryPoolSummary space = event.getPermOrMetaspace();
		if (space != null){
			collectionCount++;
			// All three series get a point at the same timestamp, which keeps them aligned item
			// for item.
			report.addMetaOccupancyBeforeGC(event.getDateTimeStamp().getTimeStamp(), space.getOccupancyBeforeCollection());
			report.addMetaOccupancyAfterGC(event.getDateTimeStamp().getTimeStamp(), space.getOccupancyAfterCollection());
			report.addMetaSpaceSize(event.getDateTimeStamp().getTimeStamp(), space.getSize());

		}	
	}
	
	@Override
	public void record(FullGC event) {
		collectMetaspaceData(event);		
	}

	@Override
	public void record(PSFullGC event) {
		collectMetaspaceData(event);
	}

	@Override
	public void record(SystemGC event) {
		collectMetaspaceData(event);
	}
	
	@Override
	public void record(ConcurrentModeInterrupted event) {
		collectMetaspaceData(event);
	}
	
	@Override
	public void record(DefNew event){
		collectMetaspaceData(event);
	}

	@Override
	public void record(ParNew event) {
		collectMetaspaceData(event);
	}

	@Override
	public void record(ParNewPromotionFailed event) {
		collectMetaspaceData(event);
	}

	@Override
	public void record(PSYoungGen event) {
		collectMetaspaceData(event);
	}

	@Override
	public void record(YoungGC event) {
		collectMetaspaceData(event);
	}

	@Override
	public void record(ConcurrentModeFailure event) {
		collectMetaspaceData(event);		
	}
}
