/*
 * Wraps charts in the ChartPanel every page uses: white, without the zoom rectangle, and allowed
 * to grow with the window instead of being stretched from a small bitmap.
 */
package com.bravaza.censum.view;

import java.awt.Color;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

public final class ChartPanelFactory {

    private ChartPanelFactory() {
    }

    public static ChartPanel create(JFreeChart chart) {
        chart.setBackgroundPaint(Color.WHITE);
        ChartPanel panel = new ChartPanel(chart);
        panel.setBackground(Color.WHITE);
        panel.setMouseZoomable(false);
        panel.setMaximumDrawWidth(4096);
        panel.setMaximumDrawHeight(4096);
        return panel;
    }
}
