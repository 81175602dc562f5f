/*
 * Plots heap occupancy before each collection, one series per collection type, with the heap-size
 * series added. Per-type series come from the report's before-GC usage. Emptiness is judged from
 * the full collection getData returns.
 */
package com.bravaza.censum.view.generational;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.event.GarbageCollectionTypes;
import com.bravaza.censum.query.generational.GenerationalHeapActivityReport;
import com.bravaza.censum.view.GCCollectorView;
import com.bravaza.censum.view.PlotProperties;

import java.util.Collection;

public class HeapOccupancyBeforeGCView extends GCCollectorView {

    public HeapOccupancyBeforeGCView(final GenerationalHeapActivityReport report, final PlotProperties plotProperties) {
        super("Heap Occupancy Before GC", "Time (seconds)", "Occupancy", true, report, plotProperties);
    }

    @Override
    protected Collection<CensumXYSeries> getData() {
        // The heap-size series is appended to the superclass's collection, so it is part of what
        // isEmpty inspects.
        final Collection<CensumXYSeries> dataset = super.getData();
        dataset.add(report.getHeapSize());
        return dataset;
    }

    @Override
    protected CensumXYSeries getDataForGcType(final GarbageCollectionTypes gcType) {
        return report.getHeapUsageBeforeGCForMemoryPool(gcType);
    }

    @Override public String getNavigationLabel() {
        return "Heap Before GC";
    }

    @Override public boolean isEmpty() {
        // Calls getData, so it rebuilds the collection, including the heap-size series, on each
        // check; it is empty when none of those series holds a point.
        return getData().stream().allMatch(CensumXYSeries::isEmpty);
    }
}
