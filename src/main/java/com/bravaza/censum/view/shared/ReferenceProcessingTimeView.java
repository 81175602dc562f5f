/*
 * Plots the pause times spent on JNI weak, final, phantom, weak and soft references as XY series
 * over run time, with the y axis in the Seconds unit. Five public getters pass the report's series
 * through, while getData queries the report itself and adds only series with at least one point.
 * isEmpty asks the report directly rather than building that list.
 */
package com.bravaza.censum.view.shared;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.g1gc.ReferenceProcessingReport;
import com.bravaza.censum.view.CensumXYPlotView;
import com.bravaza.censum.view.PlotProperties;
import com.bravaza.util.units.FormattedUnit;
import com.bravaza.util.units.Seconds;

import java.util.ArrayList;
import java.util.Collection;

public class ReferenceProcessingTimeView extends CensumXYPlotView
{
    private final ReferenceProcessingReport report;

    public ReferenceProcessingTimeView(ReferenceProcessingReport report, PlotProperties props)
    {
        super("Reference Processing Time", "Run Time", "Pause Time", true, props);
        this.report = report;
    }

    /**
     * Plain pass-through to the report; getData below reads the report directly and does not use
     * these accessors.
     */
    public CensumXYSeries getJNIWeakReferencePauseTimes()
    {
        return report.getJNIWeakReferencePauseTimes();
    }

    public CensumXYSeries getFinalReferencePauseTimes()
    {
        return report.getFinalReferencePauseTimes();
    }

    public CensumXYSeries getPhantomReferencePauseTime()
    {
        return report.getPhantomReferencePauseTime();
    }

    public CensumXYSeries getWeakReferencePauseTimes()
    {
        return report.getWeakReferencePauseTimes();
    }

    public CensumXYSeries getSoftReferencePauseTimes()
    {
        return report.getSoftReferencePauseTimes();
    }

    @Override
    protected Collection<CensumXYSeries> getData()
    {
        Collection<CensumXYSeries> dataset = new ArrayList<CensumXYSeries>();
        // A series goes in only if size() is above zero, and the checks run JNI weak, final,
        // phantom, weak, soft, which sets the order of series in the chart.
        if(report.getJNIWeakReferencePauseTimes().size() > 0)
        {
            dataset.add(report.getJNIWeakReferencePauseTimes());
        }
        if(report.getFinalReferencePauseTimes().size() > 0)
        {
            dataset.add(report.getFinalReferencePauseTimes());
        }
        if(report.getPhantomReferencePauseTime().size() > 0)
        {
            dataset.add(report.getPhantomReferencePauseTime());
        }
        if(report.getWeakReferencePauseTimes().size() > 0)
        {
            dataset.add(report.getWeakReferencePauseTimes());
        }
        if(report.getSoftReferencePauseTimes().size() > 0)
        {
            dataset.add(report.getSoftReferencePauseTimes());
        }
        return dataset;
    }

    @Override
    protected FormattedUnit getYAxisUnits(double maxYVal)
    {
        // Y values are labelled with the Seconds unit, built from the largest y value shown.
        return new Seconds(maxYVal);
    }

    @Override
    protected boolean displayLines()
    {
        return false;
    }

    public String getNavigationLabel()
    {
        return "Ref Pause Time";
    }

    @Override
    public boolean isEmpty()
    {
        // Tests the five report series directly instead of calling getData; the result is true
        // only when every one of them reports empty.
        return report.getJNIWeakReferencePauseTimes().isEmpty() &&
               report.getFinalReferencePauseTimes().isEmpty() &&
               report.getPhantomReferencePauseTime().isEmpty() &&
               report.getWeakReferencePauseTimes().isEmpty() &&
               report.getSoftReferencePauseTimes().isEmpty() ;
    }
}
