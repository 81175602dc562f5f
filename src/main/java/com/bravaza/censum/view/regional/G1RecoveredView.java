/*
 * Plots the amount recovered by each collection as unjoined points in kilobytes. It extends
 * CensumXYPlotView directly, so it keeps its own final reference to the G1HeapActivityReport
 * instead of the one G1GCCollectorView holds.
 */
package com.bravaza.censum.view.regional;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.g1gc.G1HeapActivityReport;
import com.bravaza.censum.view.CensumXYPlotView;
import com.bravaza.censum.view.PlotProperties;
import com.bravaza.util.units.FormattedUnit;
import com.bravaza.util.units.KBytes;

import java.util.Collection;

public class G1RecoveredView extends CensumXYPlotView {
	/**
	 * Final and set only in the constructor; every getData reads recovered() from it.
	 */
	private final G1HeapActivityReport report;

	public G1RecoveredView(G1HeapActivityReport report, PlotProperties plotProps) {
		super("Recovered", "Runtime", "Recovered", true, plotProps);
		this.report = report;
	}

	@Override
	protected Collection<CensumXYSeries> getData() {
		return this.report.recovered();
	}

	@Override
	protected FormattedUnit getYAxisUnits(double maxYVal) {
		// Values are scaled as kilobytes, so the report's recovered series must be in that unit
		// for the axis to read correctly.
		return new KBytes(maxYVal);
	}

	@Override
	protected boolean displayLines() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return getData().isEmpty();
	}

	@Override
	public String getNavigationLabel() {
		return "Recovered";
	}
}
