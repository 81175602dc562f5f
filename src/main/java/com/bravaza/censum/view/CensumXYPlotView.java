/*
 * Chart page for one or more (x, y) series against a shared x axis, usually run time in seconds.
 * Points are drawn as unjoined shapes when displayLines is false. With date stamps switched on in
 * the plot properties a time series shows the log's wall-clock times on its x axis instead of
 * uptime; views whose x values are not times (e.g. ages) say so through isTimeSeries.
 */
package com.bravaza.censum.view;

import com.bravaza.censum.dataset.CensumXYDataItem;
import com.bravaza.censum.dataset.CensumXYSeries;

import java.awt.Color;
import java.util.Collection;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public abstract class CensumXYPlotView extends CensumPlotView {

    protected CensumXYPlotView(String title, String xAxisLabel, String yAxisLabel, boolean hasLegend, PlotProperties properties) {
        super(title, xAxisLabel, yAxisLabel, hasLegend, properties);
    }

    protected abstract Collection<CensumXYSeries> getData();

    protected boolean isTimeSeries() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        return getData().isEmpty();
    }

    @Override
    protected JFreeChart buildPlot() {
        Collection<CensumXYSeries> data = getData();
        double maxY = 0;
        for (CensumXYSeries series : data) {
            if (series == null) continue;
            for (CensumXYDataItem item : series.getItems()) maxY = Math.max(maxY, item.getYValue());
        }
        yAxisFormatter = getYAxisUnits(maxY);
        double scale = yAxisFormatter.getScalingFactor();

        boolean dates = isTimeSeries() && properties.isUseDates();
        XYSeriesCollection dataset = new XYSeriesCollection();
        SeriesRenderingProperties hints = new SeriesRenderingProperties();
        XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer(displayLines(), !displayLines());
        for (CensumXYSeries series : data) {
            if (series == null) continue;
            // Series keys must be unique in the collection, so a repeated name gets a count.
            String key = series.getName();
            for (int n = 2; dataset.getSeriesIndex(key) >= 0; n++) key = series.getName() + " (" + n + ")";
            XYSeries xy = new XYSeries(key, false, true);
            for (CensumXYDataItem item : series.getItems())
                xy.add(dates ? properties.toLogTime(item.getXValue()) : item.getXValue(), item.getYValue() * scale, false);
            Color colour = hints.getSeriesColour(series.getName());
            if (colour != null) renderer.setSeriesPaint(dataset.getSeriesCount(), colour);
            dataset.addSeries(xy);
        }

        ValueAxis domain = dates ? new DateAxis(xAxisLabel) : new NumberAxis(xAxisLabel);
        if (!dates) ((NumberAxis) domain).setAutoRangeIncludesZero(false);
        XYPlot plot = new XYPlot(dataset, domain, new NumberAxis(yAxisLabelWithUnits()), renderer);
        plot.setBackgroundPaint(Color.WHITE);
        plot.setDomainGridlinePaint(Color.LIGHT_GRAY);
        plot.setRangeGridlinePaint(Color.LIGHT_GRAY);
        return new JFreeChart(title, JFreeChart.DEFAULT_TITLE_FONT, plot, hasLegend);
    }
}
