/*
 * Plots G1 pause times as unjoined points with a seconds axis. The series are read from the
 * G1HeapActivityReport held by G1GCCollectorView. isEmpty reruns that read.
 */
package com.bravaza.censum.view.regional;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.g1gc.G1HeapActivityReport;
import com.bravaza.censum.view.PlotProperties;
import com.bravaza.util.units.FormattedUnit;
import com.bravaza.util.units.Seconds;

import java.util.Collection;

@SuppressWarnings("serial")
public class G1PauseTimeView extends G1GCCollectorView {

	public G1PauseTimeView(G1HeapActivityReport report, PlotProperties plotProps) {
		super("Pause Times", "Time (seconds)", "Pause Times", true, report, plotProps);
	}

	@Override
	protected Collection<CensumXYSeries> getData() {
		// Returned as the report gives it, with no series added.
		return this.report.pauseTimes();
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
	protected FormattedUnit getYAxisUnits(double maxYVal) {
		// Seconds, unlike the millisecond phase views; the axis label passed to the constructor
		// also says seconds.
		return new Seconds(maxYVal);
	}

	@Override
	public String getNavigationLabel() {
		return "Pause Times";
	}
}
