/*
 * Plots user, system and real CPU time from a CPU summary report as three XY series over run time,
 * with displayLines off and a y axis built from the Seconds unit. The report is kept from
 * construction and queried again on every getData call, so isEmpty also rebuilds the list.
 */
package com.bravaza.censum.view.shared;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.shared.CPUSummaryReport;
import com.bravaza.censum.view.CensumXYPlotView;
import com.bravaza.censum.view.PlotProperties;
import com.bravaza.util.units.FormattedUnit;
import com.bravaza.util.units.Seconds;

import java.util.ArrayList;
import java.util.Collection;

public class CPUSummaryView extends CensumXYPlotView
{
    protected CPUSummaryReport cpuSummaryReport;

    public CPUSummaryView(CPUSummaryReport report, PlotProperties props)
    {
        super("CPU Times", "Run Time (Seconds)", "CPU Time", true, props);
        cpuSummaryReport = report;
    }

    @Override
    protected boolean displayLines()
    {
        return false;
    }

    @Override
    public boolean isEmpty()
    {
        // getData always adds three series, even when each has no points, so this list is never
        // empty and the method returns false.
        return getData().isEmpty();
    }

    @Override
    protected Collection<CensumXYSeries> getData()
    {
        Collection<CensumXYSeries> dataset = new ArrayList<CensumXYSeries>();
        dataset.add(cpuSummaryReport.getUserTime());
        dataset.add(cpuSummaryReport.getSystemTime());
        dataset.add(cpuSummaryReport.getRealTime());
        return dataset;
    }

    @Override
    protected FormattedUnit getYAxisUnits(double maxYVal)
    {
        return new Seconds(maxYVal);
    }

    public String getNavigationLabel()
    {
        return "CPU Summary";
    }
}
