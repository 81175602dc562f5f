/*
 * The page that shows a chart view: it builds the chart into a ChartPanel, rebuilds it when the
 * plot properties change (e.g. date stamps switched on), and saves the current chart as a PNG file
 * the user picks.
 */
package com.bravaza.censum.view;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtils;

@SuppressWarnings("serial")
public class PlotPanel extends View {

    private final CensumPlotView plotView;
    private ChartPanel chartPanel;

    public PlotPanel(CensumPlotView plotView) {
        super();
        setLayout(new BorderLayout());
        this.plotView = plotView;
        setTitle(plotView.getTitle());
    }

    @Override
    public JComponent buildView() {
        removeAll();
        chartPanel = ChartPanelFactory.create(plotView.buildPlot());
        add(chartPanel, BorderLayout.CENTER);
        revalidate();
        return this;
    }

    @Override
    public void rebuildView() {
        if (chartPanel != null) chartPanel.setChart(plotView.buildPlot());
    }

    @Override
    public String getNavigationLabel() {
        return plotView.getNavigationLabel();
    }

    public void saveAsPNG() {
        JFileChooser chooser = new JFileChooser();
        chooser.setSelectedFile(new File(getTitle().replaceAll("[^A-Za-z0-9 _-]", "") + ".png"));
        if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) return;
        try {
            ChartUtils.saveChartAsPNG(chooser.getSelectedFile(), chartPanel.getChart(), Math.max(chartPanel.getWidth(), 800), Math.max(chartPanel.getHeight(), 600));
        } catch (IOException e) {
            JOptionPane.showMessageDialog(this, "Cannot save the chart: " + e.getMessage(), "Save as PNG", JOptionPane.ERROR_MESSAGE);
        }
    }
}
