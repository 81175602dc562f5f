/*
 * Plots each before-collection occupancy series from a G1HeapActivityReport, with the heap size
 * series appended. Its title and navigation label speak of memory pool size, while the data is the
 * report's before-collection occupancy sets.
 */
package com.bravaza.censum.view.regional;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.g1gc.G1HeapActivityReport;
import com.bravaza.censum.view.PlotProperties;

import java.util.Collection;

/**
 * Plots heap occupancy before collection together with the heap size.
 *
 */
@SuppressWarnings("serial")
public class G1HeapOccupancyBeforeGCView extends G1GCCollectorView {

	public G1HeapOccupancyBeforeGCView(G1HeapActivityReport report, PlotProperties plotProps) {
		super("Memory Pool Size Before GC", "Runtime", "Occupancy", true, report, plotProps);
	}

	@Override
	protected Collection<CensumXYSeries> getData() {
		// Relies on the returned collection accepting add; every call to getData or isEmpty adds
		// the heap size series once.
		Collection<CensumXYSeries> dataset = this.report.heapOccupanciesBeforeCollectionDataSets();
		dataset.add(this.report.getHeapSize());
		return dataset;
	}

	@Override
	public String getNavigationLabel() {
		return "Memory Pool Size Before GC";
	}

	@Override
	public boolean isEmpty() {
		return getData().isEmpty();
	}

}
