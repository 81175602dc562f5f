/*
 * Holds three Metaspace series keyed by collection time: occupancy before GC, occupancy after GC
 * and pool size. Each add method appends one point to its own series only, so callers must feed
 * each series separately. Emptiness depends only on the size series, so occupancy points alone
 * leave the report empty.
 */
package com.bravaza.censum.query.metadata;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.Report;

/**
 * Used to hold Metaspace occupancy and spaceSize values before and after a GC
 * is performed
 */
public class MetaspaceReport implements Report {

	private CensumXYSeries metaspaceOccupancyBeforeGC = new CensumXYSeries("Metaspace Occupancy before GC");
	private CensumXYSeries metaspaceOccupancyAfterGC = new CensumXYSeries("Metaspace Occupancy after GC");
	private CensumXYSeries metaspaceSize = new CensumXYSeries("Metaspace Size");

	@Override
	public double getRuntimeDuration() {
		return 0;
	}

	@Override
	public boolean hasWarning() {
		return false;
	}

	/**
	 * returns if the report is empty based on the pool size series
	 */
	@Override
	public boolean isEmpty() {
		return metaspaceSize.isEmpty();
	}

	public void addMetaOccupancyBeforeGC(double timeOfCollection, long occupancyBeforeCollection){
		metaspaceOccupancyBeforeGC.add(timeOfCollection, occupancyBeforeCollection);
	}

	public void addMetaOccupancyAfterGC(double timeOfCollection, long occupancyAfterCollection){
		metaspaceOccupancyAfterGC.add(timeOfCollection, occupancyAfterCollection);
	}

	public void addMetaSpaceSize(double timeOfCollection, long poolSize){
		metaspaceSize.add(timeOfCollection, poolSize);
	}

	public CensumXYSeries getMetaOccupancyBeforeGC(){
		return metaspaceOccupancyBeforeGC;
	}
	
	public CensumXYSeries getMetaOccupancyAfterGC(){
		return metaspaceOccupancyAfterGC;
	}
	
	public CensumXYSeries getMetaspaceSize(){
		return metaspaceSize;
	}
}
