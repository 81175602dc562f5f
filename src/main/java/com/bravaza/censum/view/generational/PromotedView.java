/*
 * Plots bytes promoted per collection type, each series fetched from the generational activity
 * report. Emptiness is judged from the inherited getData collection.
 */
package com.bravaza.censum.view.generational;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.event.GarbageCollectionTypes;
import com.bravaza.censum.query.generational.GenerationalHeapActivityReport;
import com.bravaza.censum.view.GCCollectorView;
import com.bravaza.censum.view.PlotProperties;

public class PromotedView extends GCCollectorView {

    public PromotedView(final GenerationalHeapActivityReport report, final PlotProperties plotProperties) {
        super("Bytes Promoted", "Time (seconds)", "Promoted", true, report, plotProperties);
    }

    @Override
    protected CensumXYSeries getDataForGcType(final GarbageCollectionTypes gcType) {
        // The bytes each collection of this type promoted to the tenured space.
        return report.getBytesPromoted(gcType);
    }

    @Override public String getNavigationLabel() {
        return "Heap Promoted";
    }

    @Override public boolean isEmpty() {
        // Reflects whatever getData returns, and rebuilds it on each call.
        return getData().isEmpty();
    }
}
