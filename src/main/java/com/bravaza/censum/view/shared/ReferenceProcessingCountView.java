/*
 * Plots final, phantom, weak and soft reference counts from a reference processing report as
 * unitless XY series over run time. Each getData call queries the report again and keeps only the
 * kinds that have at least one point, so kinds with no data are left out of the chart.
 */
package com.bravaza.censum.view.shared;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.g1gc.ReferenceProcessingReport;
import com.bravaza.censum.view.CensumXYPlotView;
import com.bravaza.censum.view.PlotProperties;
import com.bravaza.util.units.FormattedUnit;
import com.bravaza.util.units.None;

import java.util.ArrayList;
import java.util.Collection;

public class ReferenceProcessingCountView extends CensumXYPlotView
{
    private final ReferenceProcessingReport report;

    public ReferenceProcessingCountView(ReferenceProcessingReport report, PlotProperties props)
    {
        super("Reference Counts", "Run Time", "Reference Counts", true, props);
        this.report = report;
    }

    @Override
    protected Collection<CensumXYSeries> getData()
    {
        Collection<CensumXYSeries> dataset = new ArrayList<CensumXYSeries>();
        // Each getter is called twice, once for the size test and once for the add; the order of
        // the checks fixes the series order as final, phantom, weak, soft.
        if(report.getFinalReferenceCounts().size() > 0) dataset.add(report.getFinalReferenceCounts());
        if(report.getPhantomReferenceCounts().size() > 0) dataset.add(report.getPhantomReferenceCounts());
        if(report.getWeakReferenceCounts().size() > 0) dataset.add(report.getWeakReferenceCounts());
        if(report.getSoftReferenceCounts().size() > 0) dataset.add(report.getSoftReferenceCounts());
        return dataset;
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
        // True only when all four count series are empty, because getData drops every empty one.
        return getData().isEmpty();
    }

    public String getNavigationLabel()
    {
        return "Ref Counts";
    }
}
