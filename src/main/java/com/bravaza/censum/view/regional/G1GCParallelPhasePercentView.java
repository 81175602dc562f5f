/*
 * Plots parallel-phase percentages from a G1 phase percentage report as XY series, with the Y axis
 * labelled "%" and formatted as percentages. The report is queried afresh by getData each time
 * data or emptiness is asked for.
 */
package com.bravaza.censum.view.regional;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.g1gc.G1GCPhasePercentageReport;
import com.bravaza.censum.view.CensumXYPlotView;
import com.bravaza.censum.view.PlotProperties;
import com.bravaza.util.units.FormattedUnit;
import com.bravaza.util.units.Percentage;

import java.util.Collection;

public class G1GCParallelPhasePercentView extends CensumXYPlotView
{

    protected G1GCPhasePercentageReport report;

    public G1GCParallelPhasePercentView(
    		final G1GCPhasePercentageReport report, 
            final PlotProperties properties)
    {
        super(
              "% Parallel Phase Times",
                "%",
                "% Parallel Phase Times",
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
        // The report's collection is returned directly, and an empty one makes isEmpty true.
        return report.getParallelPhasesPercentage();
    }

    @Override
    protected FormattedUnit getYAxisUnits(final double maxYVal)
    {
        // A Percentage from the maximum Y value gives the axis its units.
        return new Percentage(maxYVal);
    }
    
    @Override   
    public String getNavigationLabel()
    {        
        return "Parallel Phases";
    }
}
