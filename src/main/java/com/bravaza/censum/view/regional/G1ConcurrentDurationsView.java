/*
 * Charts G1 concurrent-mark durations from a concurrent durations report, drawing four series on
 * one XY plot with a Y axis in seconds. Each call to getData asks the report for all four series
 * again.
 */
package com.bravaza.censum.view.regional;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.g1gc.G1ConcurrentDurationsReport;
import com.bravaza.censum.view.CensumXYPlotView;
import com.bravaza.censum.view.PlotProperties;
import com.bravaza.util.units.FormattedUnit;
import com.bravaza.util.units.Seconds;

import java.util.Arrays;
import java.util.List;

public class G1ConcurrentDurationsView extends CensumXYPlotView
{
    private final G1ConcurrentDurationsReport report;

    public G1ConcurrentDurationsView(
            final G1ConcurrentDurationsReport report,
            final PlotProperties properties)
    {
        super(
              "G1 Concurrent Mark Phase Durations", 
              "Application Duration (seconds)", 
              "Concurrent Mark Duration", 
              true, 
              properties
             );
        
        this.report = report;
    }

    @Override
    protected List<CensumXYSeries> getData()
    {
        // The list keeps this order: tenured-region pause times, concurrent times, aborted
        // concurrent marks, then overflows. Arrays.asList gives a fixed-size list, so callers
        // cannot add series to it or remove series from it.
        return Arrays.asList(
                             report.getG1TenuredRegionPauseTimes(),
                             report.getG1ConcurrentTimes(),
                             report.getAbortedConcurrentMark(),
                             report.getOverFlows()
                            );
    }

    @Override
    protected FormattedUnit getYAxisUnits(final double maxYVal)
    {
        // Y-axis units are Seconds built from the largest Y value given.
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
        return getData().stream().allMatch(CensumXYSeries::isEmpty);
    }

    @Override
    public String getNavigationLabel()
    {
        return "CMS Durations";
    }
}
