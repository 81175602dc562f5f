/*
 * Accumulates pause time for one time bucket, identified by its lower time bound, as a running
 * total and as a per-collector-type breakdown. Ordering, equality and hashing all use only the
 * lower bound, so two points for the same bucket are equal whatever pause they hold.
 */
package com.bravaza.censum.query.generational;

import com.bravaza.censum.event.GarbageCollectionTypes;

import java.util.HashMap;
import java.util.Map;

public class CumulativeDataPoint implements Comparable<CumulativeDataPoint> {
	
	private double lowerTimeRange;
	private double totalPauseTime;
	private Map<GarbageCollectionTypes, Double> pauseTimeByGcType = new HashMap<GarbageCollectionTypes, Double>();
	
	/**
	 * The total starts at zero and the first pause goes through add, so the total and the per-type
	 * map begin in step.
	 */
	CumulativeDataPoint(GarbageCollectionTypes gcType, double lowerTimeRange, double pauseTime) {
		this.lowerTimeRange = lowerTimeRange;
		this.totalPauseTime = 0;
		this.add(gcType, pauseTime);
	}

	public double getLowerTimeRange() {
		return lowerTimeRange;
	}

	public double getPauseTime() {
		return totalPauseTime;
	}
	
	/**
	 * Updates both the total and this type's entry; for example, pauses of 5 then 3 for one type
	 * leave that entry and the total at 8.
	 */
	protected void add(GarbageCollectionTypes gcType, double value) {
		totalPauseTime += value;
		Double pauseForThiscollector = pauseTimeByGcType.get(gcType);
		if (pauseForThiscollector == null) {
			pauseForThiscollector = 0d;
		}
		pauseTimeByGcType.put(gcType, pauseForThiscollector + value);
	}
	
	public Map<GarbageCollectionTypes, Double> getPauseTimeByGcType() {
		return pauseTimeByGcType;
	}
	
	@Override
	public int compareTo(CumulativeDataPoint dataPoint) {
		return Double.compare(this.lowerTimeRange, dataPoint.getLowerTimeRange());
	}

	@Override
	public boolean equals(Object dataPoint) {
		if (dataPoint != null && dataPoint instanceof CumulativeDataPoint) {
			CumulativeDataPoint cumulativedataPoint = (CumulativeDataPoint)dataPoint;
			if (this.lowerTimeRange == cumulativedataPoint.getLowerTimeRange()) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		return (int) this.lowerTimeRange;
	}

}
