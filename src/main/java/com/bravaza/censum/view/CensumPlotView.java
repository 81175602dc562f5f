/*
 * Base of every chart page. It keeps the title, axis labels, legend flag and the shared plot
 * properties; subclasses supply the data and buildPlot turns it into a JFreeChart. The y values are
 * rescaled by the unit getYAxisUnits picks for the largest value (kilobytes unless a subclass says
 * otherwise), and that unit's suffix is added to the y axis label. PlotPanel shows the chart.
 */
package com.bravaza.censum.view;

import com.bravaza.util.units.FormattedUnit;
import com.bravaza.util.units.KBytes;

import org.jfree.chart.JFreeChart;

public abstract class CensumPlotView {

    protected final String title;
    protected final String xAxisLabel;
    protected final String yAxisLabel;
    protected final boolean hasLegend;
    protected final PlotProperties properties;
    /**
     * Set by buildPlot from the largest y value before the chart is returned.
     */
    protected FormattedUnit yAxisFormatter;

    protected CensumPlotView(String title, String xAxisLabel, String yAxisLabel, boolean hasLegend, PlotProperties properties) {
        this.title = title;
        this.xAxisLabel = xAxisLabel;
        this.yAxisLabel = yAxisLabel;
        this.hasLegend = hasLegend;
        this.properties = properties;
    }

    protected abstract JFreeChart buildPlot();

    public abstract boolean isEmpty();

    public abstract String getNavigationLabel();

    public String getTitle() {
        return title;
    }

    protected FormattedUnit getYAxisUnits(double maxYVal) {
        return new KBytes(maxYVal);
    }

    protected boolean displayLines() {
        return true;
    }

    protected String yAxisLabelWithUnits() {
        String suffix = yAxisFormatter.getSuffix();
        return (suffix == null || suffix.isEmpty()) ? yAxisLabel : yAxisLabel + " (" + suffix + ")";
    }
}
