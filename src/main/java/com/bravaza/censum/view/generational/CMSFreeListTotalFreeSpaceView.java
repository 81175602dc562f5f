/*
 * Plots the total free space from a FreeListReport against run time as one unjoined series with a
 * unitless y axis. When the report is empty there is no series, so the view is empty.
 */
package com.bravaza.censum.view.generational;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.cms.FreeListReport;
import com.bravaza.censum.view.CensumXYPlotView;
import com.bravaza.censum.view.PlotProperties;
import com.bravaza.util.units.FormattedUnit;
import com.bravaza.util.units.None;

import java.util.ArrayList;
import java.util.Collection;

@SuppressWarnings("serial")
public class CMSFreeListTotalFreeSpaceView extends CensumXYPlotView {

	private final FreeListReport report;
	
	public CMSFreeListTotalFreeSpaceView(FreeListReport report, PlotProperties properties) {
		super("FLS Statistics", "Run Time", "Total Free Space", true, properties);
		this.report = report;
	}

	@Override
	protected Collection<CensumXYSeries> getData() {
		Collection<CensumXYSeries> dataset = new ArrayList<CensumXYSeries>();
		// Returning the empty collection here, before any series is added, is what lets isEmpty
		// detect an empty report.
		if (report.isEmpty()) {
			return dataset;
		}
		dataset.add(report.totalFreeSpaceSeries());
		return dataset;
	}

	@Override
	protected FormattedUnit getYAxisUnits(double maxYVal) {
		// Unitless values, with the axis scaled from the largest y value.
		return new None(maxYVal);
	}

	@Override
	protected boolean displayLines() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		// True exactly when the report is empty; in every other case getData yields one series.
		return getData().isEmpty();
	}

	@Override
	public String getNavigationLabel() {
		return "FLS Total Free Space";
	}
}
