/*
 * Plots GC safepoint events, all safepoint events, application concurrent time and application run
 * time from a safepoint report as XY series over time, with the y axis in the Seconds unit.
 * getData includes a series only when the report's matching count is above zero. isEmpty, which
 * calls getData, is therefore true only when all four counts are zero.
 */
package com.bravaza.censum.view.shared;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.jvm.GCSafePointReport;
import com.bravaza.censum.view.CensumXYPlotView;
import com.bravaza.censum.view.PlotProperties;
import com.bravaza.util.units.FormattedUnit;
import com.bravaza.util.units.Seconds;

import java.util.ArrayList;
import java.util.List;

public class SafePointingView extends CensumXYPlotView
{
    private final GCSafePointReport report;

    public SafePointingView(GCSafePointReport report, PlotProperties props)
    {
        super("Safe Point Durations (seconds)", "Time (seconds)", "Safe Point, Concurrent and Run Time", true, props);
        this.report = report;
    }

    @Override
    protected List<CensumXYSeries> getData()
    {
        List<CensumXYSeries> series = new ArrayList<CensumXYSeries>();

        // Inclusion is decided by the report's count methods, not by series size; the series order
        // is GC safepoints, safepoints, concurrent time, run time.
        if(report.getNumberOfGCSafePointEvents() > 0)
        {
            series.add(report.getGCSafePointEvents());
        }
        if(report.getNumberOfSafePointEvents() > 0)
        {
            series.add(report.getSafePointEvents());
        }
        if(report.getNumberOfConcurrentTimings() > 0)
        {
            series.add(report.getApplicationConcurrentTime());
        }
        if(report.getNumberOfRunTimeTimings() > 0)
        {
            series.add(report.getApplicationRunTime());
        }
        return series;
    }

    @Override
    protected FormattedUnit getYAxisUnits(double maxYVal)
    {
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
        // Builds the full list on each call just to test it for emptiness.
        return getData().isEmpty();
    }

    public String getNavigationLabel()
    {
        return "Safe Points";
    }
}
