/*
 * Plots the spin, block, sync, cleanup and VM operation durations of safepoints as XY series over
 * time. Only series with at least one point are included. isEmpty relies on that filtering and
 * returns true only when all five are empty.
 */
package com.bravaza.censum.view.shared;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.jvm.SafepointTimingsReport;
import com.bravaza.censum.view.CensumXYPlotView;
import com.bravaza.censum.view.PlotProperties;
import com.bravaza.util.units.FormattedUnit;
import com.bravaza.util.units.None;

import java.util.ArrayList;
import java.util.List;

public class SafepointTimingsView extends CensumXYPlotView
{
    private final SafepointTimingsReport report;

    public SafepointTimingsView(SafepointTimingsReport report, PlotProperties props)
    {
        super("Safepoint Timings", "Time (seconds)", "Safepoint Timings", true, props);
        this.report = report;
    }

    @Override
    protected List<CensumXYSeries> getData()
    {
        List<CensumXYSeries> series = new ArrayList<CensumXYSeries>();

        // The checks run in a fixed order that also sets the series order: spin, block, sync,
        // cleanup, VM operation.
        if(report.getSpinDuration().size() > 0)
        {
            series.add(report.getSpinDuration());
        }
        if(report.getBlockDuration().size() > 0)
        {
            series.add(report.getBlockDuration());
        }
        if(report.getSyncDuration().size() > 0)
        {
            series.add(report.getSyncDuration());
        }
        if(report.getCleanupDuration().size() > 0)
        {
            series.add(report.getCleanupDuration());
        }
        if(report.getVmopDuration().size() > 0)
        {
            series.add(report.getVmopDuration());
        }

        return series;
    }

    @Override
    protected FormattedUnit getYAxisUnits(double maxYVal)
    {
        // The y axis is labelled with the None unit here, not with Seconds as in the other
        // duration views of this package.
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
        return "Safepoint Durations";
    }
}
