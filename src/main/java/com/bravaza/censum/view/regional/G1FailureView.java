/*
 * Plots failure events from a heap-too-small report as XY series over runtime, with the Y axis in
 * milliseconds. The report field is protected and not final, so subclasses or same-package code
 * can replace it, and later getData calls will then read the new report.
 */
package com.bravaza.censum.view.regional;

import com.bravaza.censum.analytics.summary.reports.HeapTooSmallReport;
import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.util.units.Milliseconds;
import com.bravaza.censum.view.CensumXYPlotView;
import com.bravaza.censum.view.PlotProperties;
import com.bravaza.util.units.FormattedUnit;

import java.util.Collection;

public class G1FailureView extends CensumXYPlotView
{
    protected HeapTooSmallReport report;

    public G1FailureView(
            final HeapTooSmallReport report, 
            final PlotProperties properties)
    {
        super(
              "Heap To Small Indicators", 
              "Runtime", 
              "Duration", 
              true, 
              properties
             );
        
        this.report = report;
    }

    @Override
    protected Collection<CensumXYSeries> getData()
    {
        // The report's collection is passed through unchanged, with no copy made here, so the plot
        // and isEmpty see whatever that collection holds.
        return report.getFailureEvents();
    }

    @Override
    protected FormattedUnit getYAxisUnits(final double maxYVal)
    {
        return new Milliseconds(maxYVal);
    }

    @Override
    protected boolean displayLines()
    {
        return false;
    }
    
    @Override   
    public String getNavigationLabel()
    {        
        return "G1 Failure Events";
    }

    @Override
    public boolean isEmpty()
    {
        return getData().isEmpty();
    }
}
