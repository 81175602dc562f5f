/*
 * Stores perm-generation series indexed by collection time: occupancy before GC, occupancy after
 * GC and configured size. The add methods append single points. The getters hand back the live
 * series, and isEmpty consults only the size series.
 */
package com.bravaza.censum.query.metadata;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.Report;

@SuppressWarnings("serial")
public class PermSpaceReport implements Report {

	private CensumXYSeries permOccupancyBeforeGC;
	private CensumXYSeries permOccupancyAfterGC;
	private CensumXYSeries permSize;

	public PermSpaceReport() {
		permOccupancyBeforeGC = new CensumXYSeries(
				"Perm Occupancy before GC");
		permOccupancyAfterGC = new CensumXYSeries(
				"Perm Occupancy after GC");
		permSize = new CensumXYSeries("Perm Size");
	}

	@Override
	public double getRuntimeDuration() {
		return 0;
	}

	@Override
	public boolean hasWarning() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		// A report holding occupancy points but no size points counts as empty.
		return permSize.isEmpty();
	}

	/**
	 * Appends without checking ordering or duplicates, as do the other add methods.
	 */
	public void addPermOccupancyAfterGC(double timeOfCollection,
			long occupancyAfterCollection) {
		permOccupancyAfterGC
				.add(timeOfCollection, occupancyAfterCollection);
	}

	public void addPermOccupancyBeforeGC(double timeOfCollection,
			long occupancyBeforeCollection) {
		permOccupancyBeforeGC.add(timeOfCollection,
				occupancyBeforeCollection);
	}

	public void addConfiguredPermSize(double timeOfCollection, long poolSize) {
		permSize.add(timeOfCollection, poolSize);
	}

	public CensumXYSeries getPermOccupancyBeforeGC() {
		return permOccupancyBeforeGC;
	}

	public CensumXYSeries getPermOccupancyAfterGC() {
		return permOccupancyAfterGC;
	}

	/**
	 * Returns the perm size series.
	 */
	public CensumXYSeries getPermSize() {
		return permSize;
	}
}
