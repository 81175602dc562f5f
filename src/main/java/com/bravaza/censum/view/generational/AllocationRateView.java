/*
 * Plots a generational heap activity report's allocation rate against time as one series of
 * unjoined points, with its y axis in kilobytes per second.
 */
package com.bravaza.censum.view.generational;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.generational.GenerationalHeapActivityReport;
import com.bravaza.censum.view.CensumXYPlotView;
import com.bravaza.censum.view.PlotProperties;
import com.bravaza.util.units.FormattedUnit;
import com.bravaza.util.units.KBytesASec;

import java.util.Arrays;
import java.util.Collection;

@SuppressWarnings({ "serial" })
public class AllocationRateView extends CensumXYPlotView {

	private final GenerationalHeapActivityReport report;
	
	public AllocationRateView(GenerationalHeapActivityReport report, PlotProperties properties) {
		super("Allocation Rate", "Time (seconds)", "Allocation Rate", false, properties);
		this.report = report;
	}

	@Override
	protected Collection<CensumXYSeries> getData() {
		// The series is fetched from the report on each call, so isEmpty also queries the report.
		return Arrays.asList(new CensumXYSeries[] { report.getAllocationRate() });
	}

	@Override
	protected FormattedUnit getYAxisUnits(double maxYVal) {
		// The unit object gets the largest y value, so it can scale the axis to that range.
		return new KBytesASec(maxYVal);
	}

	@Override
	protected boolean displayLines() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		// One element is always in the list, so this returns false even if the series itself has
		// no points.
		return getData().isEmpty();
	}

	@Override
	public String getNavigationLabel() {
		return "Allocation Rates";
	}
	
}
