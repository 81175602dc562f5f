/*
 * Plots heap occupancy before each collection as a percentage, on a range axis fixed at 0 to 100.
 * The series come straight from the report, with no heap size series added.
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

/**
 * Plots heap occupancy before collection as a percentage.
 *
 */
@SuppressWarnings("serial")
public class G1HeapPercentageOccupiedBeforeGCView extends G1GCCollectorView {

	public G1HeapPercentageOccupiedBeforeGCView(G1HeapActivityReport report, PlotProperties plotProps) {
		super("% Heap Occupancy Before GC", "Runtime", "Occupancy", true, report, plotProps);
	}

	@Override
	protected Collection<CensumXYSeries> getData() {
		return this.report.heapPercentageOccupanciesBeforeCollectionDataSets();
	}

	/**
	 * Adjusts the chart the parent builds rather than building a new one.
	 */
	@Override
	public JFreeChart buildPlot() {
		JFreeChart jFreeChart = super.buildPlot();
		ValueAxis numberAxis = jFreeChart.getXYPlot().getRangeAxis();
		numberAxis.setAutoRange(true);
		// JFreeChart's setRange turns auto-ranging off again, so this call must come after
		// setAutoRange for the 0 to 100 range to stay fixed; a percentage of 100 sits exactly on
		// the top edge.
		numberAxis.setRange(0, 100);
		return jFreeChart;
	}

	@Override
	protected FormattedUnit getYAxisUnits(double maxYVal) {
		return new Percentage(maxYVal);
	}

	@Override
	public String getNavigationLabel() {
		return "Heap Before GC";
	}

	@Override
	public boolean isEmpty() {
		// Empty only when the report returns no percentage series.
		return getData().isEmpty();
	}
}
