/*
 * Plots the mixed collection cycle lengths from a G1GCMixedCollectionCyclesReport as one unjoined
 * series. The range axis starts at zero with whole-number ticks, and the view supplies its own
 * unitless formatter. isEmpty inspects that single series directly.
 */
package com.bravaza.censum.view.regional;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.g1gc.G1GCMixedCollectionCyclesReport;
import com.bravaza.censum.view.CensumXYPlotView;
import com.bravaza.censum.view.PlotProperties;
import com.bravaza.util.units.FormattedUnit;

import java.util.Collection;
import java.util.Collections;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.TickUnitSource;
import org.jfree.chart.axis.ValueAxis;

public class G1MixedCollectionView extends CensumXYPlotView {

	private final G1GCMixedCollectionCyclesReport report;

	public G1MixedCollectionView(G1GCMixedCollectionCyclesReport report, PlotProperties plotProps) {
		super("Mixed Collection Ratios", "Runtime", "Mixed Collection Ratio", false, plotProps);
		this.report = report;
	}

	@Override
	protected JFreeChart buildPlot() {
		JFreeChart superPlot = super.buildPlot();

		// Whole-number tick units stop the axis from labelling fractional cycle counts such as
		// 2.5.
		TickUnitSource asIntegers = NumberAxis.createIntegerTickUnits();
		ValueAxis numberAxis = superPlot.getXYPlot().getRangeAxis();
		// The lower bound of zero keeps the baseline fixed, so a run whose cycles are all 3 or
		// more still shows the axis from 0.
		numberAxis.setLowerBound(0);
		numberAxis.setStandardTickUnits(asIntegers);

		return superPlot;
	}

	@Override
	protected Collection<CensumXYSeries> getData() {
		// The singleton list is immutable and holds exactly one series, so nothing can be appended
		// to it here.
		return Collections.singletonList(this.report.getMixedCycleLengths());
	}

	@Override
	protected boolean displayLines() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		// Asks the series itself, because the singleton list from getData always has size one and
		// would never report empty.
		return this.report.getMixedCycleLengths().isEmpty();
	}

	@Override
	protected FormattedUnit getYAxisUnits(double maxYVal) {
		// The anonymous subclass passes an empty string and 1.0, since there is no ready unit
		// class here like Seconds or Percentage.
		return new FormattedUnit(maxYVal, "", 1.0) {};
	}

	@Override
	public String getNavigationLabel() {
		return "Mixed Collection Ratios";
	}

}
