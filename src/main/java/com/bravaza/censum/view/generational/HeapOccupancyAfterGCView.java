/*
 * Plots heap occupancy after each collection, one series per collection type, with the report's
 * heap-size series added to the plotted collection. Per-type series come from the generational
 * activity report's after-GC usage. Emptiness is judged from the heap-size series alone.
 */
package com.bravaza.censum.view.generational;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.event.GarbageCollectionTypes;
import com.bravaza.censum.query.generational.GenerationalHeapActivityReport;
import com.bravaza.censum.view.GCCollectorView;
import com.bravaza.censum.view.PlotProperties;

import java.util.Collection;

public class HeapOccupancyAfterGCView extends GCCollectorView {

    public HeapOccupancyAfterGCView(final GenerationalHeapActivityReport report, final PlotProperties plotProperties) {
        super("Heap Occupancy After GC", "Time (seconds)", "Usage", true, report, plotProperties);
    }

    @Override
    protected Collection<CensumXYSeries> getData() {
        // Adds the heap-size series to whatever collection the superclass assembles.
        final Collection<CensumXYSeries> dataset = super.getData();
        dataset.add(report.getHeapSize());
        return dataset;
    }

    @Override
    protected CensumXYSeries getDataForGcType(final GarbageCollectionTypes gcType) {
        return report.getHeapUsageAfterGCForMemoryPool(gcType);
    }

    @Override public String getNavigationLabel() {
        return "Heap After GC";
    }

    @Override public boolean isEmpty() {
        // Checks only the heap-size series, not the per-type series.
        return report.getHeapSize().isEmpty();
    }

}
