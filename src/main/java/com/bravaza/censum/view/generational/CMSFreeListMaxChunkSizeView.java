/*
 * Plots the maximum chunk size from a FreeListReport against run time as a single unjoined series
 * with a unitless y axis. An empty report gives no series, and so an empty view.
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
public class CMSFreeListMaxChunkSizeView extends CensumXYPlotView {

	private final FreeListReport report;
	
	public CMSFreeListMaxChunkSizeView(FreeListReport report, PlotProperties properties) {
		super("FLS Statistics", "Run Time", "Max Chunk Size", true, properties);
		this.report = report;
	}


	@Override
	protected Collection<CensumXYSeries> getData() {
		Collection<CensumXYSeries> dataset = new ArrayList<CensumXYSeries>();
		// When the report is empty no series is added at all, which is the case that makes isEmpty
		// below return true.
		if (report.isEmpty()) {
			return dataset;
		}
		dataset.add(report.maxChunkSizeSeries());
		return dataset;
	}
	
	@Override
	protected FormattedUnit getYAxisUnits(double maxYVal) {
		// The axis is unitless; the largest y value is passed so it can be scaled.
		return new None(maxYVal);
	}

	@Override
	protected boolean displayLines() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		// True only when the report is empty, because every other call to getData returns one
		// series.
		return getData().isEmpty();
	}

	@Override
	public String getNavigationLabel() {
		return "FLS Max Chunk Size";
	}

}
