/*
 * Plots the average number of bytes surviving at each age from 1 to the report's maximum tenuring
 * threshold, as one XY series whose x values are ages. buildPlot puts integer tick units on the
 * domain axis because ages are whole numbers. isTimeSeries is overridden to return false, since x
 * is an age and not a time.
 */
package com.bravaza.censum.view.shared;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.survivorSpace.TenuringReport;
import com.bravaza.censum.view.CensumXYPlotView;
import com.bravaza.censum.view.PlotProperties;
import com.bravaza.util.units.Bytes;
import com.bravaza.util.units.FormattedUnit;

import java.util.Arrays;
import java.util.Collection;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.TickUnitSource;

public class TenuringDistributionView extends CensumXYPlotView
{
    private final TenuringReport distribution;

    public TenuringDistributionView(TenuringReport distribution, PlotProperties props)
    {
        super("Tenuring Distribution", "Age", " Ave Volume", false, props);
        this.distribution = distribution;
    }

    @Override
    protected JFreeChart buildPlot()
    {
        JFreeChart chart = super.buildPlot();
        TickUnitSource asIntegers = NumberAxis.createIntegerTickUnits();
        chart.getXYPlot().getDomainAxis().setStandardTickUnits(asIntegers);
        return chart;
    }

    @Override
    protected Collection<CensumXYSeries> getData()
    {
        CensumXYSeries aveSeries = new CensumXYSeries("Tenuring Distribution");

        // The bound of max + 1 makes the loop inclusive: a maximum threshold of 15 gives one point
        // for each age from 1 to 15, and a maximum of 0 leaves the series without points.
        for(int age = 1; age < distribution.getMaxTenuringThreshold()+1; age++)
        {
            aveSeries.add(Integer.valueOf(age), Long.valueOf(distribution.getAverageNumberOfBytesForAge(age)));
        }

        return Arrays.asList(aveSeries);
    }

    @Override
    protected FormattedUnit getYAxisUnits(double maxYVal)
    {
        return new Bytes(maxYVal);
    }

    @Override
    protected boolean displayLines()
    {
        return false;
    }

    @Override
    protected boolean isTimeSeries()
    {
        return false;
    }

    @Override
    public boolean isEmpty()
    {
        // Always false, because the list holds one series even when that series has no points.
        return getData().isEmpty();
    }

    public String getNavigationLabel()
    {
        return "Tenuring Distribution";
    }
}
