/*
 * Plots post-Evacuate-CSet phase percentages from a unified G1 phase report as XY series with a
 * percentage Y axis. It shares its axis labels and navigation label with the pre- and Evacuate
 * CSet percentage views and differs from them only in title and in which report method feeds it.
 */
package com.bravaza.censum.view.regional;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.g1gc.G1GCUnifiedPhaseReport;
import com.bravaza.censum.view.CensumXYPlotView;
import com.bravaza.censum.view.PlotProperties;
import com.bravaza.util.units.FormattedUnit;
import com.bravaza.util.units.Percentage;

import java.util.Collection;

public class G1GCPostEvacuateCSetPhasePercentView extends CensumXYPlotView
{

    protected G1GCUnifiedPhaseReport report;

    public G1GCPostEvacuateCSetPhasePercentView(
    		final G1GCUnifiedPhaseReport report, 
            final PlotProperties properties)
    {
        super(
              "% Post Evacuate CSet Times",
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
        // Returned directly from the report, so an empty result makes the view empty.
        return report.getPostEvacuateCSetPhasePercent();
    }

    @Override
    protected FormattedUnit getYAxisUnits(final double maxYVal)
    {
        // A Percentage of the given maximum sets the units.
        return new Percentage(maxYVal);
    }
    
    @Override   
    public String getNavigationLabel()
    {        
        return "Pause Times";
    }
    
}
