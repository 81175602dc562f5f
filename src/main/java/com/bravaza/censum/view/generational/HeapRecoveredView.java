/*
 * Plots heap recovered per collection type, taking each series from the generational activity
 * report's recovered-heap data. Emptiness is judged from the collection the inherited getData
 * returns.
 */
package com.bravaza.censum.view.generational;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.event.GarbageCollectionTypes;
import com.bravaza.censum.query.generational.GenerationalHeapActivityReport;
import com.bravaza.censum.view.GCCollectorView;
import com.bravaza.censum.view.PlotProperties;

public class HeapRecoveredView extends GCCollectorView {

    public HeapRecoveredView(final GenerationalHeapActivityReport report, final PlotProperties plotProperties) {
        super("Heap Recovered", "Time (seconds)", "Recovered", true, report, plotProperties);
    }

    @Override
    protected CensumXYSeries getDataForGcType(final GarbageCollectionTypes gcType) {
        // The heap recovered by each collection of this type.
        return report.getHeapRecoveredForMemoryPool(gcType);
    }

    @Override public String getNavigationLabel() {
        return "Heap Recovered";
    }

    @Override public boolean isEmpty() {
        // Builds the data through getData on each check, rather than caching it.
        return getData().isEmpty();
    }
}
