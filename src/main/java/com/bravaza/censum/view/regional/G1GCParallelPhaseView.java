/*
 * Plots parallel-phase timings in milliseconds from a G1 phase report as XY series. Its title and
 * axis labels match G1GCPhaseView, so only the navigation label and the report method called tell
 * the two apart.
 */
package com.bravaza.censum.view.regional;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.g1gc.G1GCPhaseReport;
import com.bravaza.util.units.Milliseconds;
import com.bravaza.censum.view.CensumXYPlotView;
import com.bravaza.censum.view.PlotProperties;
import com.bravaza.util.units.FormattedUnit;

import java.util.Collection;

public class G1GCParallelPhaseView extends CensumXYPlotView
{

    protected G1GCPhaseReport report;

    public G1GCParallelPhaseView(
            final G1GCPhaseReport report, 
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
        // No copy or filter is applied, so the plot shows exactly the series the report returns.
        return report.getParallelPhases();
    }

    @Override
    protected FormattedUnit getYAxisUnits(final double maxYVal)
    {
        // The axis units are Milliseconds built from the given maximum.
        return new Milliseconds(maxYVal);
    }
    
    @Override   
    public String getNavigationLabel()
    {        
        return "Parallel Phases";
    }
    
}
