/*
 * Plots the other-phase percentages from a G1 phase percentage report as XY series with a
 * percentage Y axis. The view keeps no data of its own; getData and isEmpty both read the report
 * on each call.
 */
package com.bravaza.censum.view.regional;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.g1gc.G1GCPhasePercentageReport;
import com.bravaza.censum.view.CensumXYPlotView;
import com.bravaza.censum.view.PlotProperties;
import com.bravaza.util.units.FormattedUnit;
import com.bravaza.util.units.Percentage;

import java.util.Collection;

public class G1GCOtherPhasePercentView extends CensumXYPlotView
{
	
    /**
     * Protected and non-final, so a subclass can swap the report after construction.
     */
    protected G1GCPhasePercentageReport report;

    public G1GCOtherPhasePercentView(
    		final G1GCPhasePercentageReport report, 
            final PlotProperties properties)
    {
        super(
              "% Other Phase Times",
                "% Time (ms)",
                "% OTher Phase Times",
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
        return report.getOtherPhasesPercentage();
    }

    @Override
    protected FormattedUnit getYAxisUnits(final double maxYVal)
    {
        // A Percentage built from the largest plotted Y value sets the Y axis units.
        return new Percentage(maxYVal);
    }
    
    @Override   
    public String getNavigationLabel()
    {        
        return "Other Phases";
    }    
}
