/*
 * Plots two series from a CMSDurationsReport on one chart against application duration: CMS pause
 * times, then CMS concurrent times. Both use seconds on the y axis, and their points are not
 * joined.
 */
package com.bravaza.censum.view.generational;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.cms.CMSDurationsReport;
import com.bravaza.censum.view.CensumXYPlotView;
import com.bravaza.censum.view.PlotProperties;
import com.bravaza.util.units.FormattedUnit;
import com.bravaza.util.units.Seconds;

import java.util.Arrays;
import java.util.List;

@SuppressWarnings("serial")
public class CMSDurationsView extends CensumXYPlotView {

	private final CMSDurationsReport report;

	public CMSDurationsView(CMSDurationsReport report, PlotProperties properties) {
		super("CMS Durations", "Application Duration (seconds)", "CMS Duration", true, properties);
		this.report = report;
	}

	@Override
	protected List<CensumXYSeries> getData() {
		// The list order puts pause times first and concurrent times second; both are fetched from
		// the report again on every call.
		return Arrays.asList(new CensumXYSeries[] { report.getCMSPauseTimes(), report.getCMSConcurrentTimes() });
	}

	@Override
	protected FormattedUnit getYAxisUnits(double maxYVal) {
		// The largest y value across the plotted data goes to Seconds, so it can scale the axis.
		return new Seconds(maxYVal);
	}

	@Override
	protected boolean displayLines() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		// The list always holds two series, so this returns false whatever the report contains.
		return getData().isEmpty();
	}

	@Override
	public String getNavigationLabel() {
		return "CMS Durations";
	}
}
