/*
 * Charts the tenuring threshold calculated at each point against time, as a single XY series.
 * buildPlot adjusts the inherited chart's range axis so thresholds read as whole numbers starting
 * from zero. getData walks the report's time and threshold iterators in step to fill that one
 * series.
 */
package com.bravaza.censum.view.shared;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.survivorSpace.TenuringReport;
import com.bravaza.censum.view.CensumXYPlotView;
import com.bravaza.censum.view.PlotProperties;
import com.bravaza.util.units.FormattedUnit;
import com.bravaza.util.units.None;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.TickUnitSource;
import org.jfree.chart.axis.ValueAxis;

public class CalculatedTenuringThresholdView extends CensumXYPlotView
{
    private final TenuringReport report;

    public CalculatedTenuringThresholdView(TenuringReport report, PlotProperties props)
    {
        super("Calculated Tenuring Thresholds", "Time (seconds)", "Tenuring Threshold", false, props);
        this.report = report;
    }

    @Override
    protected JFreeChart buildPlot()
    {
        JFreeChart chart = super.buildPlot();
        TickUnitSource asIntegers = NumberAxis.createIntegerTickUnits();
        ValueAxis rangeAxis = chart.getXYPlot().getRangeAxis();
        // Pins the y axis at zero and switches to integer tick units, so thresholds such as 7 or
        // 15 get no fractional tick labels.
        rangeAxis.setLowerBound(0);
        rangeAxis.setStandardTickUnits(asIntegers);
        return chart;
    }

    @Override
    protected Collection<CensumXYSeries> getData()
    {
        CensumXYSeries data = new CensumXYSeries("Calculated Tenuring Threshold");
        Iterator<Integer> thresholds = report.tenuringThresholdIterator();
        Iterator<Double> times = report.timeIterator();
        // Only the time iterator is tested, and each time consumes one threshold, so the threshold
        // iterator must yield at least as many values as there are times.
        while(times.hasNext())
        {
            data.add(times.next(), thresholds.next());
        }
        return Arrays.asList(data);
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
        // Arrays.asList always yields a one-element list here, so this is false even when the
        // series holds no points.
        return getData().isEmpty();
    }

    public String getNavigationLabel()
    {
        return "Tenuring Thresholds";
    }
}
