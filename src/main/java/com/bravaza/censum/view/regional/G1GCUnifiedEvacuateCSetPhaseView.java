/*
 * Plots Evacuate CSet phase timings from a unified G1 phase report as XY series with a millisecond
 * Y axis. It is the absolute-time partner of the Evacuate CSet percentage view, which reads a
 * percentage method on the same report type.
 */
package com.bravaza.censum.view.regional;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.g1gc.G1GCUnifiedPhaseReport;
import com.bravaza.util.units.Milliseconds;
import com.bravaza.censum.view.CensumXYPlotView;
import com.bravaza.censum.view.PlotProperties;
import com.bravaza.util.units.FormattedUnit;

import java.util.Collection;

public class G1GCUnifiedEvacuateCSetPhaseView extends CensumXYPlotView
{

    protected G1GCUnifiedPhaseReport report;

    public G1GCUnifiedEvacuateCSetPhaseView(
            final G1GCUnifiedPhaseReport report, 
            final PlotProperties properties)
    {
        super(
              "Evacuate CSet Phase Times",
                "Time (ms)",
                "Evacuate CSet Phase Times",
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
        // No wrapping or copying takes place: the report's collection is what gets plotted and
        // what isEmpty checks.
        return report.getEvacuateCSetPhases();
    }

    @Override
    protected FormattedUnit getYAxisUnits(final double maxYVal)
    {
        // Milliseconds of the maximum Y value set the axis units.
        return new Milliseconds(maxYVal);
    }
    
    @Override   
    public String getNavigationLabel()
    {        
        return "G1GC Phases";
    }
}
