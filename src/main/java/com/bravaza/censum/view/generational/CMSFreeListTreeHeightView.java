/*
 * Plots the tree height from a FreeListReport against run time, using unjoined points and a
 * unitless y axis. An empty report gives no series, so the view counts as empty.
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
public class CMSFreeListTreeHeightView extends CensumXYPlotView {

	private final FreeListReport report;
	
	public CMSFreeListTreeHeightView(FreeListReport report, PlotProperties properties) {
		super("FLS Statistics", "Run Time", "Tree Height", true, properties);
		this.report = report;
	}

	@Override
	protected Collection<CensumXYSeries> getData() {
		Collection<CensumXYSeries> dataset = new ArrayList<CensumXYSeries>();
		// When the report is empty no series is added, and that empty collection is what makes
		// isEmpty return true.
		if (report.isEmpty()) {
			return dataset;
		}
		dataset.add(report.treeHeightSeries());
		return dataset;
	}

	@Override
	protected FormattedUnit getYAxisUnits(double maxYVal) {
		// None marks the values as unitless; the largest y value is passed for scaling.
		return new None(maxYVal);
	}

	@Override
	protected boolean displayLines() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		// This follows report.isEmpty(), because only in that case does getData return nothing.
		return getData().isEmpty();
	}

	@Override
	public String getNavigationLabel() {
		return "FLS Tree Height";
	}
}
