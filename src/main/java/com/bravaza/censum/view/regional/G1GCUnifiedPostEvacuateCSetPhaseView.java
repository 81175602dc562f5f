/*
 * Plots G1 post-evacuate collection-set phase times as unjoined points in milliseconds. The view
 * keeps the G1GCUnifiedPhaseReport it is given and reads the phases from it each time getData is
 * called. isEmpty, and through it any caller, triggers that read.
 */
package com.bravaza.censum.view.regional;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.g1gc.G1GCUnifiedPhaseReport;
import com.bravaza.util.units.Milliseconds;
import com.bravaza.censum.view.CensumXYPlotView;
import com.bravaza.censum.view.PlotProperties;
import com.bravaza.util.units.FormattedUnit;

import java.util.Collection;

public class G1GCUnifiedPostEvacuateCSetPhaseView extends CensumXYPlotView {

	/**
	 * Set once in the constructor and read on every getData call, so the view shows whatever the
	 * report returns at that moment.
	 */
	protected G1GCUnifiedPhaseReport report;

	public G1GCUnifiedPostEvacuateCSetPhaseView(G1GCUnifiedPhaseReport report, PlotProperties plotProps) {
		super("Post Evacuate CSet Phase Times", "Time (ms)", "Post Evacuate CSet Phase Times", true, plotProps);
		this.report = report;
	}

	@Override
	protected boolean displayLines() {
		return false;
	}


	@Override
	public boolean isEmpty() {
		// Tests the collection of series, not the points inside them: a report that returns one
		// series with no points still counts as non-empty.
		return getData().isEmpty();
	}

	@Override
	protected Collection<CensumXYSeries> getData() {
		return this.report.getPostEvacuateCSetPhases();
	}

	@Override
	protected FormattedUnit getYAxisUnits(double maxYVal) {
		return new Milliseconds(maxYVal);
	}

	@Override
	public String getNavigationLabel() {
		return "G1GC Phases";
	}

}
