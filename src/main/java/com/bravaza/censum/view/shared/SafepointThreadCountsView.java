/*
 * Plots thread counts recorded at safepoints (total application threads, threads initially
 * running, and threads waiting to block) as unitless XY series over time. getData queries the
 * report again on every call and keeps only series with at least one point. isEmpty, which calls
 * getData, is therefore true only when all three are empty.
 */
package com.bravaza.censum.view.shared;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.jvm.SafepointThreadCountsReport;
import com.bravaza.censum.view.CensumXYPlotView;
import com.bravaza.censum.view.PlotProperties;
import com.bravaza.util.units.FormattedUnit;
import com.bravaza.util.units.None;

import java.util.ArrayList;
import java.util.List;

public class SafepointThreadCountsView extends CensumXYPlotView
{
    private final SafepointThreadCountsReport report;

    public SafepointThreadCountsView(SafepointThreadCountsReport report, PlotProperties props)
    {
        super("Live Threads", "Time (seconds)", "Live Thread Counts", true, props);
        this.report = report;
    }

    @Override
    protected List<CensumXYSeries> getData()
    {
        List<CensumXYSeries> series = new ArrayList<CensumXYSeries>();
        // Each getter is called twice, once for the size test and once for the add; the series
        // order is total, initially running, waiting to block.
        if(report.getTotalNumberOfApplicationThreads().size() > 0)
        {
            series.add(report.getTotalNumberOfApplicationThreads());
        }
        if(report.getInitiallyRunning().size() > 0)
        {
            series.add(report.getInitiallyRunning());
        }
        if(report.getWaitingToBlock().size() > 0)
        {
            series.add(report.getWaitingToBlock());
        }
        return series;
    }

    @Override
    protected FormattedUnit getYAxisUnits(double maxYVal)
    {
        return new None(maxYVal);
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

    public String getNavigationLabel()
    {
        return "Live Thread Count";
    }
}
