/*
 * Charts tenured occupancy after each G1 collection against runtime, and adds the tenured pool
 * size after collection as an extra series.
 */
package com.bravaza.censum.view.regional;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.g1gc.G1HeapActivityReport;
import com.bravaza.censum.view.PlotProperties;

import java.util.Collection;

public class G1TenuredOccupancyAfterGCView extends G1GCCollectorView {
 
    public G1TenuredOccupancyAfterGCView(G1HeapActivityReport report, PlotProperties properties) {
        super("Tenured Occupancy After GC", "Runtime", "Occupancy", true, report, properties);
    }

    @Override
    protected Collection<CensumXYSeries> getData() {
        // The pool-size series is added to the collection the report returns, so the chart draws
        // it alongside the occupancy series.
        Collection<CensumXYSeries> dataset = report.getTenuredOccupancyAfterCollection();
        dataset.add(report.getTenuredPoolSizeAfterCollection()); 
        return dataset;
    }

    @Override
    public String getNavigationLabel() {
        return "Tenured After GC";
    }

    @Override
    public boolean isEmpty() {
        // Only the occupancy series decides emptiness; the pool-size series is not checked.
        return report.getTenuredOccupancyAfterCollection().isEmpty();
    }
}
