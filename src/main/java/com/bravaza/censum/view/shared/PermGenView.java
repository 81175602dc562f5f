/*
 * Plots permanent space occupancy before and after each collection, along with the report's
 * getHeapSize series, as three XY series over time with displayLines off.
 */
package com.bravaza.censum.view.shared;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.metadata.PermGenReport;
import com.bravaza.censum.view.CensumXYPlotView;
import com.bravaza.censum.view.PlotProperties;

import java.util.Arrays;
import java.util.List;

public class PermGenView extends CensumXYPlotView
{
    private PermGenReport report;

    public PermGenView(PermGenReport report, PlotProperties props)
    {
        super("Perm Space Occupancy", "Time (seconds)", "Usage", true, props);
        this.report = report;
    }

    @Override
    protected List<CensumXYSeries> getData()
    {
        return Arrays.asList(report.getPermOccupancyBeforeGC(),
                             report.getPermOccupancyAfterGC(),
                             report.getPermSize() );
    }

    @Override
    protected boolean displayLines()
    {
        return false;
    }

    @Override
    public boolean isEmpty()
    {
        // The list from getData holds three series whatever their contents, so this always returns
        // false.
        return getData().isEmpty();
    }

    public String getNavigationLabel()
    {
        return "Perm Space";
    }
}
