/*
 * Plots the Eden and Tenured percentage sizes after collection as unjoined points on a percentage
 * axis. getData builds a new two-element list on each call, so nothing is added to any collection
 * the report owns.
 */
package com.bravaza.censum.view.regional;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.g1gc.G1HeapActivityReport;
import com.bravaza.censum.view.PlotProperties;
import com.bravaza.util.units.FormattedUnit;
import com.bravaza.util.units.Percentage;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Plots the percentage sizes of the Eden and Tenured spaces after GC.
 *
 */
@SuppressWarnings("serial")
public class G1MemoryPoolPercentSize extends G1GCCollectorView {

	public G1MemoryPoolPercentSize(G1HeapActivityReport report, PlotProperties plotProps) {
		super("Memory Pool % Size After GC", "Runtime", "Size", true, report, plotProps);
	}

	@Override
	protected Collection<CensumXYSeries> getData() {
		// Eden is added first, then Tenured, and that is the order the list holds them in.
		Collection<CensumXYSeries> dataset = new ArrayList<CensumXYSeries>();
		dataset.add(this.report.getEdenPercentSize());
		dataset.add(this.report.getTenuredPercentSize());
		return dataset;
	}

	@Override
	protected boolean displayLines() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		// The list is built fresh with two adds, so the result depends on getData, not on the
		// report's series contents.
		return getData().isEmpty();
	}

	@Override
	protected FormattedUnit getYAxisUnits(double maxYVal) {
		return new Percentage(maxYVal);
	}

	@Override
	public String getNavigationLabel() {
		return "Memory Pool Percent Sizes After GC";
	}

}
