/*
 * Plots the duration of each CMS cycle from a CMSCycleDurationsReport against application duration
 * in seconds, as one unjoined series with its y axis measured in seconds.
 */
package com.bravaza.censum.view.generational;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.cms.CMSCycleDurationsReport;
import com.bravaza.censum.view.CensumXYPlotView;
import com.bravaza.censum.view.PlotProperties;
import com.bravaza.util.units.FormattedUnit;
import com.bravaza.util.units.Seconds;

import java.util.Arrays;
import java.util.List;

@SuppressWarnings({ "serial" })
public class CMSCycleDurationsView extends CensumXYPlotView {

	private final CMSCycleDurationsReport report;
	
	public CMSCycleDurationsView(CMSCycleDurationsReport report, PlotProperties properties) {
		super("CMS Cycle Durations", "Application Duration (seconds)", "CMS Cycle Duration", true, properties);
		this.report = report;
	}

	@Override
	protected List<CensumXYSeries> getData() {
		// The report is asked for the series on every call, including the calls made by isEmpty.
		return Arrays.asList(new CensumXYSeries[] { report.getCMSCycleDuration() });
	}

	@Override
	protected FormattedUnit getYAxisUnits(double maxYVal) {
		// The Seconds unit is built from the largest y value, so it can size the axis scale.
		return new Seconds(maxYVal);
	}

	@Override
	protected boolean displayLines() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		// The list always has one element, so this gives false even when the series is empty.
		return getData().isEmpty();
	}

	@Override
	public String getNavigationLabel() {
		return "CMS Cycle Durations";
	}
}
