/*
 * Plots the process resident set size over time as one XY series built from the report's
 * time-versus-occupancy pairs. buildPlot fixes the y axis to run from zero to the report's largest
 * heap size, scaled by the inherited y axis formatter.
 */
package com.bravaza.censum.view.shared;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.generational.TimeVsOccupancy;
import com.bravaza.censum.query.shared.ResidentSetSizeReport;
import com.bravaza.censum.view.CensumXYPlotView;
import com.bravaza.censum.view.PlotProperties;

import java.util.Arrays;
import java.util.Collection;

import org.jfree.chart.JFreeChart;

public class ResidentSetSizeView extends CensumXYPlotView
{
    ResidentSetSizeReport report;

    public ResidentSetSizeView(ResidentSetSizeReport report, PlotProperties props)
    {
        super("Resident Set Size", "Time in sec", " Set Size", true, props);
        this.report = report;
    }

    @Override
    protected JFreeChart buildPlot()
    {
        JFreeChart chart = super.buildPlot();
        chart.getXYPlot().getRangeAxis().setAutoRange(true);
        // The upper bound is the largest heap size times the inherited formatter's scaling factor;
        // setRange after setAutoRange replaces the automatic range with zero to that bound, so
        // yAxisFormatter must be set by the time super.buildPlot returns.
        final double upperBound = report.getLargestHeapSize() * yAxisFormatter.getScalingFactor();
        chart.getXYPlot().getRangeAxis().setRange(0, upperBound);
        return chart;
    } 
    
    @Override
    protected Collection<CensumXYSeries> getData()
    {
        CensumXYSeries series = new CensumXYSeries("Resident Set Size"); 
                
        for ( TimeVsOccupancy data : report.getRssOverTime() )
            series.add( Double.valueOf(data.getX()), Double.valueOf(data.getY()) );

        return Arrays.asList( series );
    }

    public String getNavigationLabel()
    {
        return "Live Set Size" ;
    }

    @Override
    public boolean isEmpty()
    {
        // getData always returns a one-series list, so this is false even with no samples.
        return getData().isEmpty();
    }
}
