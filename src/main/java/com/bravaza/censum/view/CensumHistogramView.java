/*
 * Chart page drawing a table of counts as grouped bars: one bar group per column key, one bar per
 * row key. Counts carry no unit unless a subclass gives one.
 */
package com.bravaza.censum.view;

import com.bravaza.censum.dataset.CensumCategoryDataSeries;
import com.bravaza.util.units.FormattedUnit;
import com.bravaza.util.units.None;

import java.awt.Color;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * Subclasses supply the counts through getData, and buildPlot scans them twice: first for the
 * largest value, which picks the y unit, then to copy each non-null cell, multiplied by that
 * unit's scaling factor, into a JFreeChart bar dataset.
 */
public abstract class CensumHistogramView extends CensumPlotView {

    protected CensumHistogramView(String title, String xAxisLabel, String yAxisLabel, boolean hasLegend, PlotProperties properties) {
        super(title, xAxisLabel, yAxisLabel, hasLegend, properties);
    }

    protected abstract CensumCategoryDataSeries getData();

    @Override
    protected FormattedUnit getYAxisUnits(double maxYVal) {
        return new None(maxYVal);
    }

    @Override
    protected JFreeChart buildPlot() {
        CensumCategoryDataSeries data = getData();
        // Starting at zero keeps maxY at zero when the table is empty or every count is null or
        // negative.
        double maxY = 0;
        for (int row = 0; row < data.getRowCount(); row++)
            for (int column = 0; column < data.getColumnCount(); column++) {
                Number value = data.getValue(row, column);
                if (value != null) maxY = Math.max(maxY, value.doubleValue());
            }
        yAxisFormatter = getYAxisUnits(maxY);
        double scale = yAxisFormatter.getScalingFactor();
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        for (int row = 0; row < data.getRowCount(); row++)
            for (int column = 0; column < data.getColumnCount(); column++) {
                Number value = data.getValue(row, column);
                // Null cells are left out rather than drawn as zero bars; the row key becomes the
                // series, the column key the category.
                if (value != null) dataset.addValue(value.doubleValue() * scale, data.getRowKey(row), data.getColumnKey(column));
            }
        // This runs after yAxisFormatter is set, since yAxisLabelWithUnits reads its suffix; the
        // last two flags turn tooltips on and URLs off.
        JFreeChart chart = ChartFactory.createBarChart(title, xAxisLabel, yAxisLabelWithUnits(), dataset, PlotOrientation.VERTICAL, hasLegend, true, false);
        chart.getCategoryPlot().setBackgroundPaint(Color.WHITE);
        chart.getCategoryPlot().setRangeGridlinePaint(Color.LIGHT_GRAY);
        // Counts are whole numbers, so the axis gets no fractional ticks.
        chart.getCategoryPlot().getRangeAxis().setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        return chart;
    }
}
