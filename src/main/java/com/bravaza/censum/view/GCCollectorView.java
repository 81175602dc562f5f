/*
 * Chart page for the generational heap activity report with one series per collection type that
 * occurs in the log; subclasses name the series each type contributes and may add more.
 */
package com.bravaza.censum.view;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.event.GarbageCollectionTypes;
import com.bravaza.censum.query.generational.GenerationalHeapActivityReport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public abstract class GCCollectorView extends CensumXYPlotView {

    protected final GenerationalHeapActivityReport report;

    protected GCCollectorView(String title, String xAxisLabel, String yAxisLabel, boolean hasLegend,
                              GenerationalHeapActivityReport report, PlotProperties properties) {
        super(title, xAxisLabel, yAxisLabel, hasLegend, properties);
        this.report = report;
    }

    protected abstract CensumXYSeries getDataForGcType(GarbageCollectionTypes gcType);

    /**
     * A fresh list on each call, so subclasses may add to it; types without a series are left out.
     */
    @Override
    protected Collection<CensumXYSeries> getData() {
        Collection<CensumXYSeries> data = new ArrayList<>();
        for (Iterator<GarbageCollectionTypes> types = report.gcTypes(); types.hasNext();) {
            CensumXYSeries series = getDataForGcType(types.next());
            if (series != null) data.add(series);
        }
        return data;
    }
}
