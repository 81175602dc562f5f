/*
 * Plots the other-phase timings from a G1 phase report as XY series with a millisecond Y axis.
 * Data flows straight from the report's getOtherPhases collection into the plot, with no copying
 * or filtering here.
 */
package com.bravaza.censum.view.regional;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.g1gc.G1GCPhaseReport;
import com.bravaza.util.units.Milliseconds;
import com.bravaza.censum.view.CensumXYPlotView;
import com.bravaza.censum.view.PlotProperties;
import com.bravaza.util.units.FormattedUnit;

import java.util.Collection;

public class G1GCOtherPhaseView extends CensumXYPlotView
{
    /**
     * Read on every getData call; it is set in the constructor.
     */
    protected G1GCPhaseReport report;

    public G1GCOtherPhaseView(
            final G1GCPhaseReport report, 
            final PlotProperties properties)
    {
        super(
              "Other Phase Times",
                "Time (ms)",
                "Other Phase Times",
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
        // Empty exactly when the report hands back no series.
        return getData().isEmpty();
    }
    
    @Override
    protected Collection<CensumXYSeries> getData()
    {
        return report.getOtherPhases();
    }

    @Override
    protected FormattedUnit getYAxisUnits(final double maxYVal)
    {
        // Y-axis values use Milliseconds built from the given maximum Y value.
        return new Milliseconds(maxYVal);
    }
    
    @Override   
    public String getNavigationLabel()
    {        
        return "Other Phases";
    }
}
