/*
 * Plots G1 pre-evacuate collection-set phase times as unjoined points in milliseconds. It mirrors
 * the post-evacuate view, reading getPreEvacuateCSetPhases from the shared report type on every
 * getData call. isEmpty calls getData.
 */
package com.bravaza.censum.view.regional;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.g1gc.G1GCUnifiedPhaseReport;
import com.bravaza.util.units.Milliseconds;
import com.bravaza.censum.view.CensumXYPlotView;
import com.bravaza.censum.view.PlotProperties;
import com.bravaza.util.units.FormattedUnit;

import java.util.Collection;

public class G1GCUnifiedPreEvacuateCSetPhaseView extends CensumXYPlotView {

	/**
	 * Never reassigned after construction; each data request goes back to this report.
	 */
	protected G1GCUnifiedPhaseReport report;

	public G1GCUnifiedPreEvacuateCSetPhaseView(G1GCUnifiedPhaseReport report, PlotProperties plotProps) {
		super("PreEvacuate CSet Phase Times", "Time (ms)", "PreEvacuate Phase Times", true, plotProps);
		this.report = report;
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
	protected Collection<CensumXYSeries> getData() {
		return this.report.getPreEvacuateCSetPhases();
	}

	@Override
	protected FormattedUnit getYAxisUnits(double maxYVal) {
		return new Milliseconds(maxYVal);
	}


	@Override
	public String getNavigationLabel() {
		// Returns the same label as the post-evacuate phase view.
		return "G1GC Phases";
	}

}
