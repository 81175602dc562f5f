/*
 * Plots all G1 phase timings from a G1 phase report as XY series on a millisecond Y axis. The
 * report is read on each getData call, and isEmpty is true only when the report returns no series.
 */
package com.bravaza.censum.view.regional;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.g1gc.G1GCPhaseReport;
import com.bravaza.util.units.Milliseconds;
import com.bravaza.censum.view.CensumXYPlotView;
import com.bravaza.censum.view.PlotProperties;
import com.bravaza.util.units.FormattedUnit;

import java.util.Collection;

public class G1GCPhaseView extends CensumXYPlotView
{

    /**
     * Protected and non-final: subclasses may replace it, and later calls will read the
     * replacement.
     */
    protected G1GCPhaseReport report;

    public G1GCPhaseView(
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
        return report.getPhases();
    }

    @Override
    protected FormattedUnit getYAxisUnits(final double maxYVal)
    {
        // Milliseconds wrapping the maximum Y value give the axis units.
        return new Milliseconds(maxYVal);
    }
    
    @Override   
    public String getNavigationLabel()
    {        
        return "G1GC Phases";
    }
    
}
