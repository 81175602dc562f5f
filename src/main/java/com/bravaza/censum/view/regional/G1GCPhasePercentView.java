/*
 * Plots per-phase percentages from a G1 phase percentage report as XY series on a percentage axis.
 * Both getData and isEmpty reach through to the report on every call, and the view holds no copy
 * of the data.
 */
package com.bravaza.censum.view.regional;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.g1gc.G1GCPhasePercentageReport;
import com.bravaza.censum.view.CensumXYPlotView;
import com.bravaza.censum.view.PlotProperties;
import com.bravaza.util.units.FormattedUnit;
import com.bravaza.util.units.Percentage;

import java.util.Collection;

public class G1GCPhasePercentView extends CensumXYPlotView
{

    protected G1GCPhasePercentageReport report;

    public G1GCPhasePercentView(
    		final G1GCPhasePercentageReport report, 
            final PlotProperties properties)
    {
        super(
              "% Phase Times",
                "Time",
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
        // Same report method name as the unified percentage view, but called on the non-unified
        // report type.
        return report.getPhasesPercentage();
    }

    @Override
    protected FormattedUnit getYAxisUnits(final double maxYVal)
    {
        // A Percentage of the largest Y value sets the axis units.
        return new Percentage(maxYVal);
    }
    
    @Override   
    public String getNavigationLabel()
    {        
        return "Pause Times";
    }
    
}
