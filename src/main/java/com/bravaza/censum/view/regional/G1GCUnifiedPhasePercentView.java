/*
 * Plots phase percentages from a unified G1 phase percentage report as XY series, labelled and
 * formatted as percentages. The view holds only the report and reads it on every getData call.
 */
package com.bravaza.censum.view.regional;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.g1gc.G1GCUnifiedPhasePercentageReport;
import com.bravaza.censum.view.CensumXYPlotView;
import com.bravaza.censum.view.PlotProperties;
import com.bravaza.util.units.FormattedUnit;
import com.bravaza.util.units.Percentage;

import java.util.Collection;

public class G1GCUnifiedPhasePercentView extends CensumXYPlotView
{

    /**
     * Protected and non-final, so subclasses can point the view at another report after
     * construction.
     */
    protected G1GCUnifiedPhasePercentageReport report;

    public G1GCUnifiedPhasePercentView(
    		final G1GCUnifiedPhasePercentageReport report, 
            final PlotProperties properties)
    {
        super(
              "% Phase Times",
                "% Time",
                "% Phase Times",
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
        // An empty collection from the report makes isEmpty return true.
        return report.getPhasesPercentage();
    }

    @Override
    protected FormattedUnit getYAxisUnits(final double maxYVal)
    {
        // A Percentage of the largest Y value becomes the axis unit.
        return new Percentage(maxYVal);
    }
    
    @Override   
    public String getNavigationLabel()
    {        
        return "Pause Times";
    }
    
}
