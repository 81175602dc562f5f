/*
 * Shows a GCCauseReport's categorized data as a histogram; the title, axis labels and legend flag
 * are passed through from the caller rather than fixed here.
 */
package com.bravaza.censum.view.generational;

import com.bravaza.censum.dataset.CensumCategoryDataSeries;
import com.bravaza.censum.query.shared.GCCauseReport;
import com.bravaza.censum.view.CensumHistogramView;
import com.bravaza.censum.view.PlotProperties;

public class GenerationalGCCauseView extends CensumHistogramView {

	private final GCCauseReport report;
	
	public GenerationalGCCauseView(String title, String columnLabel, String rowLabel, boolean legend, GCCauseReport report, PlotProperties properties) {
		super(title, columnLabel, rowLabel, legend, properties);
		this.report = report;
	}

	@Override
	protected CensumCategoryDataSeries getData() {
		// The categorized data is fetched from the report on each call, so every isEmpty check
		// asks the report again.
		return report.getCategorizedData();
	}


	@Override
	public String getNavigationLabel() {
		// The navigation label is null.
		return null;
	}

	@Override
	public boolean isEmpty() {
		// Emptiness is decided by the categorized series itself, not by a fixed collection size.
		return getData().isEmpty();
	}

}
