/*
 * Plots the Eden, Tenured and total heap sizes after collection. Each getData call builds a new
 * list of those three report series.
 */
package com.bravaza.censum.view.regional;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.g1gc.G1HeapActivityReport;
import com.bravaza.censum.view.PlotProperties;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Plots the sizes of the Eden and Tenured spaces and of the heap after GC.
 *
 */
@SuppressWarnings("serial")
public class G1MemoryPoolSize extends G1GCCollectorView {

	public G1MemoryPoolSize(G1HeapActivityReport report, PlotProperties plotProps) {
		super("Memory Pool Size After GC", "Runtime", "Size", true, report, plotProps);
	}

	@Override
	protected Collection<CensumXYSeries> getData() {
		// A new list per call, holding Eden, Tenured and heap size in that order; unlike the
		// occupancy views, no report-owned collection is added to.
		Collection<CensumXYSeries> dataset = new ArrayList<CensumXYSeries>();
		dataset.add(this.report.getEdenSize());
		dataset.add(this.report.getTenuredSize());
		dataset.add(this.report.getHeapSize());
		return dataset;
	}

	@Override
	public String getNavigationLabel() {
		return "Memory Pool Sizes After GC";
	}

	@Override
	public boolean isEmpty() {
		return getData().isEmpty();
	}

}
