/*
 * Plots the aggregate allocation series from a G1 heap activity report as a one-series XY chart of
 * allocated amount over runtime. The view stores only the report, and it reads the series from the
 * report whenever getData or isEmpty runs.
 */
package com.bravaza.censum.view.regional;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.g1gc.G1HeapActivityReport;
import com.bravaza.censum.view.CensumXYPlotView;
import com.bravaza.censum.view.PlotProperties;

import java.util.ArrayList;
import java.util.Collection;

public class G1AggregateAllocationView extends CensumXYPlotView
{
    private final G1HeapActivityReport report;

    public G1AggregateAllocationView(
            final G1HeapActivityReport report, 
            final PlotProperties properties)
    {
        super(
              "Aggregate Allocations", 
              "Runtime", 
              "Allocated", 
              false, 
              properties
             );
        
        this.report = report;
    }

    @Override
    protected Collection<CensumXYSeries> getData()
    {
        // A fresh one-element list wraps the series on every call.
        final ArrayList<CensumXYSeries> dataset =
            new ArrayList<CensumXYSeries>();
        
        dataset.add(report.aggregateAllocations());
        
        return dataset;
    }

    @Override
    protected boolean displayLines()
    {
        return false;
    }

    @Override
    public boolean isEmpty()
    {
        // Emptiness is tested on the series itself rather than on the wrapper list, which always
        // holds one element.
        return report.aggregateAllocations().isEmpty();
    }

    @Override
    public String getNavigationLabel()
    {
        return "Aggregate Allocations";
    }
}
