/*
 * Plots pre-Evacuate-CSet phase percentages from a unified G1 phase report as XY series on a
 * percentage Y axis. Each getData call, including the one made by isEmpty, fetches the collection
 * from the report again.
 */
package com.bravaza.censum.view.regional;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.g1gc.G1GCUnifiedPhaseReport;
import com.bravaza.censum.view.CensumXYPlotView;
import com.bravaza.censum.view.PlotProperties;
import com.bravaza.util.units.FormattedUnit;
import com.bravaza.util.units.Percentage;

import java.util.Collection;

public class G1GCPreEvacuateCSetPhasePercentView extends CensumXYPlotView
{

    protected G1GCUnifiedPhaseReport report;

    public G1GCPreEvacuateCSetPhasePercentView(
    		final G1GCUnifiedPhaseReport report, 
            final PlotProperties properties)
    {
        super(
              "% Pre Evacuate CSet Phase Times",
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
        // The report's collection is used as it is, and this view adds no series of its own.
        return report.getPreEvacuateCSetPhasePercent();
    }

    @Override
    protected FormattedUnit getYAxisUnits(final double maxYVal)
    {
        // Y-axis units are a Percentage built from the largest Y value.
        return new Percentage(maxYVal);
    }
    
    @Override   
    public String getNavigationLabel()
    {        
        return "Pause Times";
    }
    
}
