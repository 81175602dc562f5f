/*
 * Plots the average block size from a FreeListReport against run time as unjoined points with
 * unitless y values. When the report is empty it supplies no series at all, so the view counts as
 * empty.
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
public class CMSFreeListAverageBlockSizeView extends CensumXYPlotView {

	private final FreeListReport report;
	
	public CMSFreeListAverageBlockSizeView(FreeListReport report, PlotProperties properties) {
		super("FLS Statistics", "Run Time", "Average Block Size", true, properties);
		this.report = report;
	}

	@Override
	protected Collection<CensumXYSeries> getData() {
		Collection<CensumXYSeries> dataset = new ArrayList<CensumXYSeries>();
		// Returning an empty collection here, rather than an empty series, is what lets isEmpty
		// report true for an empty report.
		if (report.isEmpty()) {
			return dataset;
		}
		dataset.add(report.averageBlockSizeSeries());
		return dataset;
	}

	@Override
	protected FormattedUnit getYAxisUnits(double maxYVal) {
		// None gives a unitless axis, scaled from the largest y value.
		return new None(maxYVal);
	}

	@Override
	protected boolean displayLines() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		// This is true exactly when the report is empty, since getData adds its single series in
		// every other case.
		return getData().isEmpty();
	}

	@Override
	public String getNavigationLabel() {
		return "FLS Average Block Size";
	}

}
