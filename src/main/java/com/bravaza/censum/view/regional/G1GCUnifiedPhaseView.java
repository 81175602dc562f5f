/*
 * Plots all phase timings from a unified G1 phase report as XY series on a millisecond Y axis. Its
 * axis labels and navigation label match G1GCPhaseView, and only the report type it reads differs.
 */
package com.bravaza.censum.view.regional;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.g1gc.G1GCUnifiedPhaseReport;
import com.bravaza.util.units.Milliseconds;
import com.bravaza.censum.view.CensumXYPlotView;
import com.bravaza.censum.view.PlotProperties;
import com.bravaza.util.units.FormattedUnit;

import java.util.Collection;

public class G1GCUnifiedPhaseView extends CensumXYPlotView
{

    protected G1GCUnifiedPhaseReport report;

    public G1GCUnifiedPhaseView(
            final G1GCUnifiedPhaseReport report, 
            final PlotProperties properties)
    {
        super(
              "Phase Times",
                "Time (ms)",
                "Phase Times",
                true, 
                properties
              );

        this.report = report;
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
    protected Collection<CensumXYSeries> getData()
    {
        // The report's collection goes straight to the plot and to isEmpty, without copying.
        return report.getPhases();
    }

    @Override
    protected FormattedUnit getYAxisUnits(final double maxYVal)
    {
        // The Y-axis units are Milliseconds built from the given maximum Y value.
        return new Milliseconds(maxYVal);
    }
    
    @Override   
    public String getNavigationLabel()
    {        
        return "G1GC Phases";
    }
}
