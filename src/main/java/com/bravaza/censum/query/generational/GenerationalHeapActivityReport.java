/*
 * Holds the per-collector time series built from generational GC events and answers lookups keyed
 * by GarbageCollectionTypes. The series cover heap use before and after collection, tenured
 * occupancy, recovered and promoted bytes, pauses and percent time in GC, plus single series for
 * heap size, unified occupancy, aggregate allocations and allocation rate. Every series comes in
 * through the constructor and is kept in a final field, and each map getter returns null for a
 * collector type its map lacks. The one computed value, the stability factor, splits the unified
 * after-GC occupancy series into equal time sectors, fills one histogram per sector and counts
 * rises in the sector medians.
 */
package com.bravaza.censum.query.generational;

import com.bravaza.censum.dataset.CensumXYDataItem;
import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.event.GarbageCollectionTypes;
import com.bravaza.censum.query.Report;
import com.bravaza.censum.query.jvm.LogDurationReport;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.HdrHistogram.Histogram;

public class GenerationalHeapActivityReport implements Report {
	/**
	 * Stores each argument as given; unifiedHeapUsageAfterGC becomes the series that the stability
	 * factor reads through getHeapOccupancyAfterGC.
	 */
	public GenerationalHeapActivityReport(Map<GarbageCollectionTypes, CensumXYSeries> heapUsageBeforeGC,
			Map<GarbageCollectionTypes, CensumXYSeries> heapUsageAfterGC,
			CensumXYSeries unifiedHeapUsageAfterGC,
			Map<GarbageCollectionTypes, CensumXYSeries>tenuredOccupancyAfterGC,
			Map<GarbageCollectionTypes, CensumXYSeries>tenuredOccupancyBeforeGC,
			CensumXYSeries tenuredSize, Map<GarbageCollectionTypes, CensumXYSeries> heapRecovered, 
			Map<GarbageCollectionTypes, CensumXYSeries> bytesPromoted, CensumXYSeries heapSize, Map<GarbageCollectionTypes, CensumXYSeries> stwPause, 
			Map<GarbageCollectionTypes, CensumXYSeries> percentTimeInGC, CensumXYSeries aggregateAllocations, 
			HashSet<GarbageCollectionTypes> gcTypes, CensumXYSeries allocationRate, LogDurationReport logDuration) {
		this.heapUsageBeforeGC = heapUsageBeforeGC;
		this.heapUsageAfterGC = heapUsageAfterGC;
		this.heapOccupancyAfterGC = unifiedHeapUsageAfterGC;
		this.tenuredOccupancyAfterGC = tenuredOccupancyAfterGC;
		this.tenuredOccupancyBeforeGC = tenuredOccupancyBeforeGC;
		this.tenuredSize = tenuredSize;
		this.heapRecovered = heapRecovered;
		this.bytesPromoted = bytesPromoted;
		this.heapSize = heapSize;
		this.stwPause = stwPause;
		this.percentTimeInGC = percentTimeInGC;
		this.aggregateAllocations = aggregateAllocations;
		this.gcTypes = gcTypes;
		this.allocationRate = allocationRate;
		this.logDuration = logDuration;
	}

	/**
	 * Iteration order follows the HashSet, so callers must not depend on the order in which
	 * collector types come back.
	 */
	public Iterator<GarbageCollectionTypes> gcTypes() {
		return gcTypes.iterator();
	}

	/**
	 * Returns null when poolName has no entry in the map, as do the other per-pool getters below.
	 */
	public CensumXYSeries getHeapUsageBeforeGCForMemoryPool(GarbageCollectionTypes poolName) {
		return heapUsageBeforeGC.get(poolName);
	}
	
	public CensumXYSeries getHeapUsageAfterGCForMemoryPool(GarbageCollectionTypes poolName) {
		return heapUsageAfterGC.get(poolName);
	}
	
	public CensumXYSeries getHeapRecoveredForMemoryPool(GarbageCollectionTypes poolName) {
		return heapRecovered.get(poolName);
	}
	
	public CensumXYSeries getBytesPromoted(GarbageCollectionTypes poolName) {
		return bytesPromoted.get(poolName);
	}
	
	public CensumXYSeries getHeapSize() {
		return heapSize;
	}
	
	public CensumXYSeries getSTWPauseTimeForMemoryPool(GarbageCollectionTypes poolName) {
		return stwPause.get(poolName);
	}
	
	public CensumXYSeries getAggregateAllocationsInKB() {
		return aggregateAllocations;
	}
	
	public CensumXYSeries percentTimeInGCOverTime(GarbageCollectionTypes gcType) {
		return percentTimeInGC.get(gcType);
	}
	
	public CensumXYSeries getAllocationRate() {
		return allocationRate;
	}
	
	@Override
	public double getRuntimeDuration() {
		return 0;
	}
	
	@Override
	public boolean hasWarning() {
		return false;
	}
	
	/**
	 * A report counts as empty when no collector type was seen, whatever the single series hold.
	 */
	@Override
	public boolean isEmpty() {
		return gcTypes.isEmpty();
	}
	
	public LogDurationReport getLogDuration() {
		return logDuration;
	}
	
	private final Map<GarbageCollectionTypes, CensumXYSeries>heapUsageBeforeGC;
	private final Map<GarbageCollectionTypes, CensumXYSeries>heapUsageAfterGC;
	private final CensumXYSeries heapSize;
	
	private final Map<GarbageCollectionTypes, CensumXYSeries>tenuredOccupancyAfterGC;
	private final Map<GarbageCollectionTypes, CensumXYSeries>tenuredOccupancyBeforeGC;
	
	private final CensumXYSeries tenuredSize;
	private final Map<GarbageCollectionTypes, CensumXYSeries>heapRecovered;
	private final Map<GarbageCollectionTypes, CensumXYSeries>bytesPromoted;
	private final Map<GarbageCollectionTypes, CensumXYSeries>stwPause;
	private final Map<GarbageCollectionTypes, CensumXYSeries>percentTimeInGC;
	private final CensumXYSeries aggregateAllocations;
	private final HashSet<GarbageCollectionTypes> gcTypes;
	private final CensumXYSeries allocationRate;
	private final LogDurationReport logDuration;
	private final CensumXYSeries heapOccupancyAfterGC;
	
	/**
	 * The sector array has one histogram per time slice, and every calculation replaces all of
	 * them, so nothing carries over from an earlier call.
	 */
	private int sectors = 5;
	private Histogram[] sector = new Histogram[sectors];
	
	// Splits the heap occupancy after GC into equal time sectors, one histogram per sector.
	private void calculateOccupanciesBySector() {
		CensumXYSeries values = getHeapOccupancyAfterGC();
		// Each sector spans an equal share of the runtime duration.
		double range = getRuntimeDuration() / sectors;
		int currentSector = 0;
		List<CensumXYDataItem> listOfValues = values.getItems();
		
		for (int i = 0; i < sectors; i++) {
			// With this HdrHistogram constructor each histogram keeps five significant decimal
			// digits and widens its value range automatically as values are recorded.
			sector[i] = new Histogram(5);
		}
		
		double boundary = range;
		// Items are taken in list order. A point whose x lies beyond the current boundary moves to
		// the next sector and pushes the boundary out by one range, so the sector index rises by
		// at most one per point.
		for (int index = 0; index < values.size(); index++) {
			if (listOfValues.get(index).getX().doubleValue() > boundary) {
				boundary += range;
				currentSector++;
			}
			// The occupancy (y) is truncated to a long before it is recorded.
			sector[currentSector].recordValue(listOfValues.get(index).getY().longValue());
		}
	}
	
	// this will need to be a stability metric across the timeline.

	public int getHeapOccupancyStabilityFactor() {
		// Rebuilds every sector histogram from the current series before comparing medians.
		calculateOccupanciesBySector();
		int score = 0;
		// Comparison starts at sector 1, so with five sectors the score counts rises across the
		// medians of sectors 1 to 4 and ranges from 0 to 3. Equal medians add nothing. Example:
		// medians 100, 120, 110, 130 give 120>100 and 130>110, a score of 2.
		long previousValue = sector[1].getValueAtPercentile(50);
		
		for (int i = 2; i < sector.length; i++) {
			long currentValue = sector[i].getValueAtPercentile(50);
			score += (currentValue>previousValue)? 1 : 0;
			previousValue = currentValue;
		}
		
        return score;
	}
	
	
	public CensumXYSeries getHeapOccupancyAfterGC() {
		return heapOccupancyAfterGC;
	}
	
	public Map<GarbageCollectionTypes, CensumXYSeries> getTenuredOccupancyAfterGC() {
		return tenuredOccupancyAfterGC;
	}
	
	public CensumXYSeries getTenuredSize() {
		return tenuredSize;
	}
	
	
	public Map<GarbageCollectionTypes, CensumXYSeries> getTenuredOccupancyBeforeGC(){
		return tenuredOccupancyBeforeGC;
	}
}
