/*
 * Plots the percentage of application time spent in GC per collection type. It draws points
 * without joining lines, shows y values as percentages, and fixes the y axis at 0 to 100.
 */
package com.bravaza.censum.view.generational;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.event.GarbageCollectionTypes;
import com.bravaza.censum.query.generational.GenerationalHeapActivityReport;
import com.bravaza.censum.view.GCCollectorView;
import com.bravaza.censum.view.PlotProperties;
import com.bravaza.util.units.FormattedUnit;
import com.bravaza.util.units.Percentage;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.ValueAxis;

public class PercentTimeInGCView extends GCCollectorView {

    public PercentTimeInGCView(final GenerationalHeapActivityReport report, final PlotProperties plotProperties) {
        super("Percent of Time in GC", "Application Time (seconds)", "% Time", true, report, plotProperties);
    }

    @Override protected boolean displayLines() {
        // Returning false asks the superclass to draw the series without connecting lines.
        return false;
    }

    @Override
    public boolean isEmpty() {
        return this.getData().isEmpty();
    }

    @Override
    protected CensumXYSeries getDataForGcType(final GarbageCollectionTypes gcType) {
        // The share of run time spent in collections of this type.
        return report.percentTimeInGCOverTime(gcType);
    }

    @Override public JFreeChart buildPlot() {
        final JFreeChart chart = super.buildPlot();
        final ValueAxis rangeAxis = chart.getXYPlot().getRangeAxis();
        // JFreeChart's setRange(lower, upper) turns auto-ranging back off, so the axis ends up
        // fixed at 0 to 100.
        rangeAxis.setAutoRange(true);
        rangeAxis.setRange(0.0d, 100.0d);
        return chart;
    }

    @Override
    protected FormattedUnit getYAxisUnits(final double maxYVal) {
        // Wraps the largest y value as a Percentage, which formats the axis in percent units.
        return new Percentage(maxYVal);
    }

    @Override public String getNavigationLabel() {
        return "% Time in GC";
    }

}
