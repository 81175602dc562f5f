/*
 * Plots string volumes around G1 string deduplication, with the heap size series appended for
 * scale. It reads stringVolumesBeforeDedup from the report held by G1GCCollectorView.
 */
package com.bravaza.censum.view.regional;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.g1gc.G1HeapActivityReport;
import com.bravaza.censum.view.PlotProperties;

import java.util.Collection;

@SuppressWarnings("serial")
public class G1StringDeduppingView extends G1GCCollectorView {

	public G1StringDeduppingView(G1HeapActivityReport report, PlotProperties plotProps) {
		super("String Volumes Before and After String Dedupping", "Runtime", "Volume", true, report, plotProps);
	}

	@Override
	protected Collection<CensumXYSeries> getData() {
		// Only the before-dedup volumes are fetched here. The heap size is then added to that
		// returned collection on every call, so the collection must support add.
		Collection<CensumXYSeries> dataset = this.report.stringVolumesBeforeDedup();
		dataset.add(this.report.getHeapSize());
		return dataset;
	}

	@Override
	public String getNavigationLabel() {
		return "String Volumes Before and After Dedupping";
	}

	@Override
	public boolean isEmpty() {
		// Only the before-dedup volumes count; the heap size series is there for scale.
		return this.report.stringVolumesBeforeDedup().isEmpty();
	}

}
