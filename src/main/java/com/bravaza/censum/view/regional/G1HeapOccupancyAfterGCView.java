/*
 * Plots each after-collection occupancy series from a G1HeapActivityReport, with the heap size
 * series appended to it. The report is held by G1GCCollectorView and reached through this.report.
 */
package com.bravaza.censum.view.regional;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.g1gc.G1HeapActivityReport;
import com.bravaza.censum.view.PlotProperties;

import java.util.Collection;

/**
 * Plots heap occupancy after collection together with the heap size.
 *
 */
@SuppressWarnings("serial")
public class G1HeapOccupancyAfterGCView extends G1GCCollectorView {

	public G1HeapOccupancyAfterGCView(G1HeapActivityReport report, PlotProperties plotProps) {
		super("Heap Occupancy After GC", "Runtime", "Occupancy", true, report, plotProps);
	}

	@Override
	protected Collection<CensumXYSeries> getData() {
		// The heap size is added to the collection the report returns, so that collection must
		// support add; a call is made on every getData.
		Collection<CensumXYSeries> dataset = this.report.heapOccupanciesAfterCollectionDataSets();
		dataset.add(this.report.getHeapSize());
		return dataset;
	}

	@Override
	public String getNavigationLabel() {
		return "Heap After GC";
	}

	@Override
	public boolean isEmpty() {
		// Builds the whole data set, heap size included, just to decide emptiness.
		return getData().isEmpty();
	}

}
