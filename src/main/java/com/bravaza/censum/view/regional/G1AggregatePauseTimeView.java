/*
 * Plots the aggregate pause-time series from a G1 heap activity report as one XY series, with the
 * Y axis formatted in seconds. The data is fetched from the report on each call rather than held
 * by the view.
 */
package com.bravaza.censum.view.regional;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.g1gc.G1HeapActivityReport;
import com.bravaza.censum.view.CensumXYPlotView;
import com.bravaza.censum.view.PlotProperties;
import com.bravaza.util.units.FormattedUnit;
import com.bravaza.util.units.Seconds;

import java.util.ArrayList;
import java.util.Collection;

public class G1AggregatePauseTimeView extends CensumXYPlotView
{
    /**
     * Report supplying the series; it is set once in the constructor and queried again by each
     * getData call.
     */
    private final G1HeapActivityReport report;

    public G1AggregatePauseTimeView(
            final G1HeapActivityReport report,
            final PlotProperties properties)
    {
        super(
              "Aggregate Pause Time",
              "Time (seconds)",
              "Aggregated Pause Time", 
              false, 
              properties
             );
        
        this.report = report;
    }

    @Override
    protected Collection<CensumXYSeries> getData()
    {
        // A new one-element list is built around the report's series on every call.
        final ArrayList<CensumXYSeries> dataset =
            new ArrayList<CensumXYSeries>();
        
        dataset.add(report.getAggregatePauseTimes());
        return dataset;
    }

    @Override
    protected FormattedUnit getYAxisUnits(final double maxYVal)
    {
        // The Y axis unit is a Seconds value built from the largest Y value passed in, so a
        // maximum of 2.5 yields Seconds(2.5).
        return new Seconds(maxYVal);
    }
    
    @Override
    protected boolean displayLines()
    {
        return false;
    }

    @Override
    public boolean isEmpty()
    {
        return report.getAggregatePauseTimes().isEmpty();
    }

    @Override
    public String getNavigationLabel()
    {
        return "Aggregate Pause Times";
    }
}
