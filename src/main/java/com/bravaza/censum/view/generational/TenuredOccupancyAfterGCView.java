/*
 * Plots tenured-space occupancy after each collection, one series per collection type, plus the
 * report's tenured-size series. Each type's series is looked up by key in the report's after-GC
 * tenured mapping. Emptiness comes from that mapping rather than from the plotted collection.
 */
package com.bravaza.censum.view.generational;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.event.GarbageCollectionTypes;
import com.bravaza.censum.query.generational.GenerationalHeapActivityReport;
import com.bravaza.censum.view.GCCollectorView;
import com.bravaza.censum.view.PlotProperties;

import java.util.Collection;

public class TenuredOccupancyAfterGCView extends GCCollectorView {

    public TenuredOccupancyAfterGCView(final GenerationalHeapActivityReport report, final PlotProperties plotProperties) {
        super("Tenured Occupancy After GC", "Time (seconds)", "Occupancy", true, report, plotProperties);
    }

    @Override
    protected Collection<CensumXYSeries> getData() {
        final Collection<CensumXYSeries> dataset = super.getData();
        // Adds the tenured-size series on top of the superclass's per-type series.
        dataset.add(report.getTenuredSize());
        return dataset;
    }

    @Override
    protected CensumXYSeries getDataForGcType(final GarbageCollectionTypes gcType) {
        // Looks up the series by collection type, so a type with no entry yields whatever the
        // mapping's get returns for a missing key.
        return report.getTenuredOccupancyAfterGC().get(gcType);
    }

    @Override public String getNavigationLabel() {
        return "Tenured After GC";
    }

    @Override public boolean isEmpty() {
        // Tests the after-GC mapping only, so the tenured-size series added in getData has no
        // effect on emptiness.
        return report.getTenuredOccupancyAfterGC().isEmpty();
    }

}
