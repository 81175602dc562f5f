/*
 * Plots the number of free list blocks from a FreeListReport against run time, using a unitless y
 * axis and unjoined points. When the report is empty it supplies no series, so the view is empty.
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
public class CMSFreeListNumberOfBlocksView extends CensumXYPlotView {

	private final FreeListReport report;
	
	public CMSFreeListNumberOfBlocksView(FreeListReport report, PlotProperties properties) {
		super("FLS Statistics", "Run Time", "Number of Blocks", true, properties);
		this.report = report;
	}

	@Override
	protected Collection<CensumXYSeries> getData() {
		Collection<CensumXYSeries> dataset = new ArrayList<CensumXYSeries>();
		// An empty report gives an empty collection, not an empty series, so the emptiness check
		// below can see it.
		if (report.isEmpty()) {
			return dataset;
		}
		dataset.add(report.numberOfBlocksSeries());
		return dataset;
	}

	@Override
	protected FormattedUnit getYAxisUnits(double maxYVal) {
		// The y axis is unitless and is scaled from the largest y value passed in.
		return new None(maxYVal);
	}

	@Override
	protected boolean displayLines() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		// This mirrors report.isEmpty(), because getData returns no series only in that case.
		return getData().isEmpty();
	}

	@Override
	public String getNavigationLabel() {
		return "FLS Number of Blocks";
	}

}
