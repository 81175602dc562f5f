/*
 * Plots the percentage of runtime spent paused in GC, on a range axis fixed at 0 to 100. It
 * follows the same pattern as the before-collection percentage occupancy view: report series, a
 * percentage unit and an adjusted axis.
 */
package com.bravaza.censum.view.regional;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.g1gc.G1HeapActivityReport;
import com.bravaza.censum.view.PlotProperties;
import com.bravaza.util.units.FormattedUnit;
import com.bravaza.util.units.Percentage;

import java.util.Collection;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.ValueAxis;

@SuppressWarnings("serial")
public class G1PercentTimePausedView extends G1GCCollectorView {

	public G1PercentTimePausedView(G1HeapActivityReport report, PlotProperties plotProps) {
		super("% Time Paused over Runtime", "Runtime (seconds)" ,"Pause Time", true, report, plotProps);
	}

	@Override
	protected Collection<CensumXYSeries> getData() {
		return this.report.percentTimeInGCDataSets();
	}

	@Override
	public JFreeChart buildPlot() {
		JFreeChart jFreeChart = super.buildPlot();
		ValueAxis numberAxis = jFreeChart.getXYPlot().getRangeAxis();
		// This setting does not last, because the setRange call below switches auto-ranging off in
		// JFreeChart; the fixed 0 to 100 range is what takes effect.
		numberAxis.setAutoRange(true);
		numberAxis.setRange(0, 100);
		return jFreeChart;
	}

	@Override
	protected FormattedUnit getYAxisUnits(double maxYVal) {
		return new Percentage(maxYVal);
	}

	@Override
	public boolean isEmpty() {
		// Empty only when the report yields no percent-in-GC series.
		return getData().isEmpty();
	}

	@Override
	public String getNavigationLabel() {
		return "% Time Pause";
	}

}
