/*
 * Shows a generational heap activity report's aggregate allocations, in KB, as one unjoined series
 * plotted against time in seconds.
 */
package com.bravaza.censum.view.generational;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.generational.GenerationalHeapActivityReport;
import com.bravaza.censum.view.CensumXYPlotView;
import com.bravaza.censum.view.PlotProperties;

import java.util.Arrays;
import java.util.Collection;

@SuppressWarnings({ "serial" })
public class AggregateAllocationView extends CensumXYPlotView {
	
	private final GenerationalHeapActivityReport report;
	
	public AggregateAllocationView(GenerationalHeapActivityReport report, PlotProperties properties) {
		super("Aggregate Allocations", "Time (seconds)", "Allocated", false, properties);
		this.report = report;
	}

	@Override
	protected Collection<CensumXYSeries> getData() {
		// The series comes from the report on every call, including every isEmpty check.
		return Arrays.asList(new CensumXYSeries[] { report.getAggregateAllocationsInKB() });
	}

	@Override
	protected boolean displayLines() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		// The list always holds exactly one element, so this returns false whatever that series
		// contains.
		return getData().isEmpty();
	}

	@Override
	public String getNavigationLabel() {
		return "Aggregate Allocations";
	}

}
