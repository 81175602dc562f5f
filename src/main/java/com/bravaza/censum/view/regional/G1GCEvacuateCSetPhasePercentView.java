/*
 * Plots the Evacuate CSet phase percentages from a unified G1 phase report as XY series, with a
 * percentage Y axis. Every getData call, including the one inside isEmpty, goes back to the
 * report.
 */
package com.bravaza.censum.view.regional;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.g1gc.G1GCUnifiedPhaseReport;
import com.bravaza.censum.view.CensumXYPlotView;
import com.bravaza.censum.view.PlotProperties;
import com.bravaza.util.units.FormattedUnit;
import com.bravaza.util.units.Percentage;

import java.util.Collection;

public class G1GCEvacuateCSetPhasePercentView extends CensumXYPlotView
{

    protected G1GCUnifiedPhaseReport report;

    public G1GCEvacuateCSetPhasePercentView(
    		final G1GCUnifiedPhaseReport report, 
            final PlotProperties properties)
    {
        super(
              "% Evacuate CSet Phase Times",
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
        // The returned collection is the report's own and is not wrapped, so an empty collection
        // means the view counts as empty.
        return report.getEvacuateCSetPhasePercent();
    }

    @Override
    protected FormattedUnit getYAxisUnits(final double maxYVal)
    {
        // The Y axis unit is a Percentage made from the largest Y value supplied.
        return new Percentage(maxYVal);
    }
    
    @Override   
    public String getNavigationLabel()
    {        
        return "Pause Times";
    }
    
}
