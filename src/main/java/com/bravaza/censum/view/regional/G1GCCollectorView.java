/*
 * Abstract base for G1 heap-activity charts: it keeps the G1 report for subclasses, turns the
 * line-display switch off and leaves each subclass to choose which series to plot.
 */
package com.bravaza.censum.view.regional;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.g1gc.G1HeapActivityReport;
import com.bravaza.censum.view.CensumXYPlotView;
import com.bravaza.censum.view.PlotProperties;

import java.util.Collection;

public abstract class G1GCCollectorView extends CensumXYPlotView {
    
    /**
     * Protected and not final, so subclasses read it directly in getData.
     */
    protected G1HeapActivityReport report;
    
    protected G1GCCollectorView(String title, String xAxisLabel,
                                     String yAxisLabel, boolean hasLegend,
                                     G1HeapActivityReport report, PlotProperties properties) {
        super(title, xAxisLabel, yAxisLabel, hasLegend, properties);
        this.report = report;
    }

    @Override
    protected boolean displayLines() {
        return false;
    }

    @Override
    protected abstract Collection<CensumXYSeries> getData();
}
