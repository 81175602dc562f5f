/*
 * Plots the surviving bytes at each object age over time, one XY series per age up to the report's
 * maximum tenuring threshold. getData walks the report's time iterator and its per-point byte
 * breakdown iterator in step, spreading each breakdown array across the age series. Every age
 * series is returned even if it gets no points.
 */
package com.bravaza.censum.view.shared;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.survivorSpace.TenuringReport;
import com.bravaza.censum.view.CensumXYPlotView;
import com.bravaza.censum.view.PlotProperties;
import com.bravaza.util.units.Bytes;
import com.bravaza.util.units.FormattedUnit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class TenuringAggregateView extends CensumXYPlotView
{
    private TenuringReport report;

    public TenuringAggregateView(TenuringReport report, PlotProperties props)
    {
        super("Tenuring Over Time", "Time (msec)", "Surviving Bytes", true, props);
        this.report = report;
    }

    @Override
    protected Collection<CensumXYSeries> getData()
    {
        Iterator<Double> times = report.timeIterator();
        Iterator<Long[]> breakdowns = report.aggregateSurvivingBytesByAgeOverTimeIterator();

        Collection<CensumXYSeries> dataset = new ArrayList<CensumXYSeries>();

        // One series per age from 1 to the maximum threshold; the array index is the age minus
        // one.
        CensumXYSeries[] bytesAtAge = new CensumXYSeries[report.getMaxTenuringThreshold()];

        for(int i = 0; i < report.getMaxTenuringThreshold(); i++)
        {
            bytesAtAge[i] = new CensumXYSeries("Bytes @ age " + (i + 1));
        }

        while(times.hasNext())
        {
            double time = times.next().doubleValue();
            Long breakdown[] = breakdowns.next();
            // Index 0 of each breakdown is skipped and index age goes to bytesAtAge[age - 1]; for
            // a breakdown of length 4, ages 1 to 3 each get a point. The breakdown length must not
            // exceed the maximum threshold plus one, or the index runs past the array.
            for(int age = 1; age < breakdown.length; age++)
            {
                bytesAtAge[age - 1].add(Double.valueOf(time), breakdown[age]);
            }
        }

        for(int i = 0; i < report.getMaxTenuringThreshold(); i++)
        {
            dataset.add(bytesAtAge[i]);
        }

        return dataset;
    }

    @Override
    protected FormattedUnit getYAxisUnits(double maxYVal)
    {
        return new Bytes(maxYVal);
    }

    public String getNavigationLabel()
    {
        return "Tenuring";
    }

    @Override
    public boolean displayLines() 
    {
        return false;
    }

    @Override
    public boolean isEmpty()
    {
        return getData().isEmpty();
    }
}
