/*
 * Shows the allocation rates from the G1 heap activity report as an XY plot of the series the
 * report returns, with the Y axis in kilobytes per second.
 */
package com.bravaza.censum.view.regional;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.g1gc.G1HeapActivityReport;
import com.bravaza.censum.view.CensumXYPlotView;
import com.bravaza.censum.view.PlotProperties;
import com.bravaza.util.units.FormattedUnit;
import com.bravaza.util.units.KBytesASec;

import java.util.Collection;

public class G1AllocationRateView extends CensumXYPlotView
{
    private final G1HeapActivityReport report;

    public G1AllocationRateView(
            final G1HeapActivityReport report, 
            final PlotProperties properties)
    {
        super(
              "Allocation Rate", 
              "Runtime", 
              "Allocation Rate", 
              true, 
              properties
             );
        
        this.report = report;
    }

    @Override
    protected Collection<CensumXYSeries> getData()
    {
        // The report's collection is returned as it is, with no wrapping list, so isEmpty below
        // reports whether the report supplied any series at all.
        return report.getAllocationRates();
    }

    @Override
    protected FormattedUnit getYAxisUnits(final double maxYVal)
    {
        // Y-axis units come from a KBytesASec built on the given maximum Y value.
        return new KBytesASec(maxYVal);
    }

    @Override
    protected boolean displayLines()
    {
        return false;
    }

    @Override
    public boolean isEmpty()
    {
        return getData().isEmpty();
    }
    
    @Override   
    public String getNavigationLabel()
    {        
        return "Allocation Rate";
    }
}
