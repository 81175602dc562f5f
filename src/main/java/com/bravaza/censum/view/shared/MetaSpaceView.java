/*
 * Plots metaspace occupancy before and after each collection, together with the metaspace size, as
 * three XY series over time with displayLines off. getYAxisUnits is not overridden here, so y axis
 * units come from the parent view.
 */
package com.bravaza.censum.view.shared;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.metadata.MetaspaceReport;
import com.bravaza.censum.view.CensumXYPlotView;
import com.bravaza.censum.view.PlotProperties;

import java.util.Arrays;
import java.util.List;

public class MetaSpaceView extends CensumXYPlotView
{
    private MetaspaceReport report;

    public MetaSpaceView(MetaspaceReport report, PlotProperties props)
    {
        super("Metaspace Occupancy", "Time (seconds)", "Usage", true, props);
        this.report = report;
    }

    @Override
    protected List<CensumXYSeries> getData()
    {
        return Arrays.asList(report.getMetaOccupancyBeforeGC(),
                             report.getMetaOccupancyAfterGC(),
                             report.getMetaspaceSize() );
    }

    @Override
    protected boolean displayLines()
    {
        return false;
    }

    @Override
    public boolean isEmpty()
    {
        // getData always wraps three series, so this is false even if none of them holds a point.
        return getData().isEmpty();
    }

    public String getNavigationLabel()
    {
        return "MetaSpaceEvent";
    }
}
