/*
 * Holds three permanent-generation series keyed by collection time: occupancy before GC, occupancy
 * after GC and configured pool size. Each add method appends to its own series only. Because
 * isEmpty looks only at the size series, a report that received occupancy points but no size is
 * still treated as empty.
 */
package com.bravaza.censum.query.metadata;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.Report;

/**
 * Used to hold perm occupancy and spaceSize values before and after a GC
 * is performed
 */
public class PermGenReport implements Report {

	private CensumXYSeries permOccupancyBeforeGC = new CensumXYSeries("Perm Occupancy before GC");
	private CensumXYSeries permOccupancyAfterGC = new CensumXYSeries("Perm Occupancy after GC");
	private CensumXYSeries permSize = new CensumXYSeries("Perm Size");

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
		return permSize.isEmpty();
	}

	public void addPermOccupancyAfterGC(double timeOfCollection, long occupancyAfterCollection){
		permOccupancyAfterGC.add(timeOfCollection, occupancyAfterCollection);
	}

	public void addPermOccupancyBeforeGC(double timeOfCollection, long occupancyBeforeCollection){
		permOccupancyBeforeGC.add(timeOfCollection, occupancyBeforeCollection);
	}

	public void addConfiguredPermSize(double timeOfCollection, long poolSize){
		permSize.add(timeOfCollection, poolSize);
	}

	public CensumXYSeries getPermOccupancyBeforeGC(){
		return permOccupancyBeforeGC;
	}
	
	public CensumXYSeries getPermOccupancyAfterGC(){
		return permOccupancyAfterGC;
	}
	
	/**
	 * Returns the configured perm size series, the one filled by addConfiguredPermSize.
	 */
	public CensumXYSeries getPermSize(){
		return permSize;
	}
}
