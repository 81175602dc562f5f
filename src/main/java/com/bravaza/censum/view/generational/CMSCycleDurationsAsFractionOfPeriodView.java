/*
 * Plots the CMS concurrent ratios series from a CMSCycleDurationsReport against application
 * duration, showing the cycle time as a percentage on the y axis and leaving the points unjoined.
 */
package com.bravaza.censum.view.generational;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.cms.CMSCycleDurationsReport;
import com.bravaza.censum.view.CensumXYPlotView;
import com.bravaza.censum.view.PlotProperties;
import com.bravaza.util.units.FormattedUnit;
import com.bravaza.util.units.Percentage;

import java.util.Arrays;
import java.util.List;

@SuppressWarnings({ "serial" })
public class CMSCycleDurationsAsFractionOfPeriodView extends CensumXYPlotView {
	
	private final CMSCycleDurationsReport report;
	
	public CMSCycleDurationsAsFractionOfPeriodView(CMSCycleDurationsReport report, PlotProperties properties) {
		super("CMS Cycle Time Ratios", "Application Duration (Seconds)", "CMS Cycle Time", true, properties);
		this.report = report;
	}

	@Override
	protected List<CensumXYSeries> getData() {
		// A single series, fetched afresh from the report on each call.
		return Arrays.asList(new CensumXYSeries[] { report.getCMSConcurrentRatios() });
	}

	@Override
	protected FormattedUnit getYAxisUnits(double maxYVal) {
		// Percentage receives the largest y value so it can scale the axis labels to fit the data.
		return new Percentage(maxYVal);
	}

	@Override
	protected boolean displayLines() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		// Always false, since the list built above holds exactly one series whether or not it has
		// points.
		return getData().isEmpty();
	}

	@Override
	public String getNavigationLabel() {
		return "% CMS Cycle Time";
	}
}
