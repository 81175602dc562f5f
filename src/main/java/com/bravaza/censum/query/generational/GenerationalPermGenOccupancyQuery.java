/*
 * Gathers permanent generation figures from generational pause events into a PermGenReport. Each
 * overridden record method passes its event to collectPermGenData. That method counts collections
 * caused by a full permanent generation. When the event carries a perm/metaspace summary, it adds
 * occupancy before, occupancy after and configured size as three points at the event's timestamp.
 * Events lacking that summary leave the report unchanged.
 */
package com.bravaza.censum.query.generational;

import com.bravaza.censum.event.GCCause;
import com.bravaza.censum.event.MemoryPoolSummary;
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
import com.bravaza.censum.query.metadata.PermGenReport;

/**
 * Collects PermGen occupancy and size from generational GC pause events
 */
public class GenerationalPermGenOccupancyQuery extends GenerationalHeapQuery<PermGenReport> {
	
	public static final String NAME = "Permspace Occupancy";
	@Override
	public String getName() {
		return NAME;
	}
	
	/**
	 * Counts events whose cause was a full permanent generation, whether or not a perm summary is
	 * present.
	 */
	private int permGenFull = 0;
	/**
	 * Incremented only when a summary is recorded, so it equals the point count in each series.
	 */
	private int permGenRecordCount = 0;
	
	private PermGenReport report = new PermGenReport();

	@Override
	public PermGenReport report() {
		return report;
	}
	
	
	public void collectPermGenData(GenerationalGCPauseEvent event){
		if (event.getGCCause() == GCCause.PERMANENT_GENERATION_FULL){
			permGenFull++;
		}
		if (event.getGCCause() == GCCause.UNKNOWN_GCCAUSE){
		}
		// Null when the event carries no perm/metaspace summary, and then the event adds no
		// points.
		MemoryPoolSummary space = event.getPermOrMetaspace();
		if (space != null){
			permGenRecordCount++;
			report.addPermOccupancyBeforeGC(event.getDateTimeStamp().getTimeStamp(), space.getOccupancyBeforeCollection());
			report.addPermOccupancyAfterGC(event.getDateTimeStamp().getTimeStamp(), space.getOccupancyAfterCollection());
			// The pool size is stored as the configured perm size, at the same timestamp as the
			// two occupancy points.
			report.addConfiguredPermSize(event.getDateTimeStamp().getTimeStamp(), space.getSize());
		}	
	}
	
	@Override
	public void record(FullGC event) {
		collectPermGenData(event);		
	}

	@Override
	public void record(PSFullGC event) {
		collectPermGenData(event);
	}

	@Override
	public void record(SystemGC event) {
		collectPermGenData(event);
	}
	
	@Override
	public void record(ConcurrentModeInterrupted event) {
		collectPermGenData(event);
	}
	
	@Override
	public void record(DefNew event){
		collectPermGenData(event);
	}

	@Override
	public void record(ParNew event) {
		collectPermGenData(event);
	}

	@Override
	public void record(ParNewPromotionFailed event) {
		collectPermGenData(event);
	}

	@Override
	public void record(PSYoungGen event) {
		collectPermGenData(event);
	}

	@Override
	public void record(YoungGC event) {
		collectPermGenData(event);
	}
}
