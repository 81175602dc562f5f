/*
 * Builds the "Java Heap Summary" page from a generational heap summary report, as one white panel
 * laid out on a grid. A label/value "Summary Data" table sits in the top-left cell and a pie chart
 * of full-GC pause share sits in the top-right cell. A per-collection-type pause table fills the
 * row below, spanning both columns. buildView must run first, because it creates the panel that
 * each initialise method adds to.
 */
package com.bravaza.censum.view.generational;

import com.bravaza.censum.query.GarbageCollectionSummary;
import com.bravaza.censum.query.generational.GenerationalHeapSummaryReport;
import com.bravaza.censum.swing.FormattedTable;
import com.bravaza.censum.swing.HeadedTablePanel;
import com.bravaza.censum.view.ChartPanelFactory;
import com.bravaza.censum.view.SeriesRenderingProperties;
import com.bravaza.censum.view.View;
import com.bravaza.util.units.KBytes;
import com.bravaza.util.units.KBytesASec;
import com.bravaza.util.units.Percentage;
import com.bravaza.util.units.Seconds;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Iterator;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;

public class GenerationalHeapSummaryView extends View {

    /**
     * Passed as the legend flag to the pie chart factory, so the chart is drawn without a legend.
     */
    private static final boolean NO_LEGEND = false;

    /**
     * Column headings for the pause table, in the order the cells of each row are filled: index 0
     * is the name and index 6 is the total pause time.
     */
    private static final String[] PAUSE_SUMMARY_LABELS = { "GC Type", "Invocations", "Frequency (/s)", "Average Interval (s)", "Average Duration (s)", "% Paused",
        "Pause Time (s)" };

    private final GenerationalHeapSummaryReport report;
    /**
     * Recreated on every buildView call and filled by the initialise methods, which throw if it is
     * still null.
     */
    private JPanel view;

    public GenerationalHeapSummaryView(final GenerationalHeapSummaryReport report) {
        this.report = report;
        setTitle("Java Heap Summary");
    }

    private void initialisePauseSummaryTable() {
        // Sized for one row per pause collection type plus a final "Totals" row. The iterator must
        // yield no more rows than that count, or the totals row will index past the array.
        final Object[][] data = new Object[report.getNumberOfDifferentPauseCollectionTypes() + 1][PAUSE_SUMMARY_LABELS.length];
        int rowNumber = 0;
        final Iterator<GarbageCollectionSummary> iter = report.pauseEventsIterator();
        while (iter.hasNext()) {
            final GarbageCollectionSummary summary = iter.next();
            data[rowNumber][0] = summary.getName();
            data[rowNumber][1] = summary.getInvocationCount();
            // Frequency is invocations divided by log duration, and the interval is the inverse.
            // For example, 120 invocations over 60 s gives 2.000 per second and an interval of
            // 0.500 s.
            data[rowNumber][2] = THREE_DP.format(summary.getInvocationCount() / report.getRuntimeDuration());
            data[rowNumber][3] = THREE_DP.format(report.getRuntimeDuration() / summary.getInvocationCount());
            data[rowNumber][4] = THREE_DP.format(summary.getTotalPauseTime() / summary.getInvocationCount());
            data[rowNumber][5] = THREE_DP.format(summary.percentSTWPauseTime());
            data[rowNumber][6] = THREE_DP.format(summary.getTotalPauseTime());

            rowNumber++;
        }
        // rowNumber now points one past the last type row, which is the extra row reserved for
        // totals.
        data[rowNumber][0] = "Totals";
        data[rowNumber][1] = report.pauseInvocationCount();
        data[rowNumber][2] = THREE_DP.format(report.pauseInvocationCount() / report.getRuntimeDuration());
        data[rowNumber][3] = THREE_DP.format(report.getRuntimeDuration() / report.pauseInvocationCount());
        data[rowNumber][4] = THREE_DP.format(report.totalPauseTime() / report.pauseInvocationCount());
        data[rowNumber][5] = THREE_DP.format((1 - report.getMMU()) * 100);
        data[rowNumber][6] = THREE_DP.format(report.totalPauseTime());

        final FormattedTable table = new FormattedTable(data, PAUSE_SUMMARY_LABELS);

        final GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        constraints.gridx = 0;
        constraints.gridy = 1;
        // The cell at gridy 1 spans both grid columns, so the table runs under the summary table
        // and the pie chart.
        constraints.gridwidth = 2;
        constraints.weightx = 1.0d;
        constraints.weighty = 1.0d;

        final HeadedTablePanel headedTablePanel = new HeadedTablePanel(table, "Collection Type Breakdown", null);
        view.add(headedTablePanel, constraints);
    }

    private void initialiseGCBreakdownTable() {
        // Each row is a label and a unit-typed value. The ratio and throughput figures are
        // fractions, multiplied by 100 before being wrapped as Percentage.
        final Object[][] totals = { { "Log Duration", new Seconds(report.getRuntimeDuration()) },
            { "Total Bytes Allocated", new KBytes(report.getKBytesAllocated()) },
            { "Average Allocation Rate", new KBytesASec(report.getAverageAllocationRate()) },
            { "Max Allocation Rate", new KBytesASec(report.getMaxBytesAllocatedPerSecond()) },
            { "Average Recovered Rate", new KBytesASec(report.getAverageRecoveryRate()) }, { "Total Pause time", new Seconds(report.totalPauseTime()) },
            { "Full GC Pause time", new Seconds(report.fullGCPauseTime()) },
            { "Full GC to GC Ratio", new Percentage(100 * report.fullPauseToTotalPauseRatio()) },
            { "Application Throughput", new Percentage(100 * report.getMMU()) } };

        final FormattedTable table = new FormattedTable(totals, new String[] { "", "" });
        // Both column names are blank, so the header is removed and only the label/value pairs are
        // shown.
        table.setTableHeader(null);

        final GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        constraints.gridx = 0;
        // Top-left cell, beside the pie chart at gridx 1.
        constraints.gridy = 0;
        constraints.weightx = 1.0d;
        constraints.weighty = 1.0d;

        final HeadedTablePanel headedTablePanel = new HeadedTablePanel(table, "Summary Data", null);
        view.add(headedTablePanel, constraints);
    }

    /**
     * Builds the pie data first, then the chart, then colours it, and only then adds it to the
     * panel.
     */
    private void initialiseFullGCPieChart() {
        final DefaultPieDataset dataset = buildDataSet();
        final JFreeChart chart = buildChart(dataset);
        setupColours(chart);
        addChart(chart);
    }

    private static JFreeChart buildChart(final DefaultPieDataset dataset) {
        return ChartFactory.createPieChart("Full GC Pauses : GC Pauses", // chart
                                                                         // title
                dataset, // data
                NO_LEGEND, // include legend
                true, // tooltips
                true // urls
                );
    }

    private void addChart(final JFreeChart chart) {
        final GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        // Top-right cell, next to the summary table at gridx 0.
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.weightx = 1.0d;
        constraints.weighty = 1.0d;

        final ChartPanel panel = ChartPanelFactory.create(chart);
        view.add(panel, constraints);
    }

    private DefaultPieDataset buildDataSet() {
        final double ratio = report.fullPauseToTotalPauseRatio();
        // The two slices add up to 1. For example, a ratio of 0.25 gives 0.25 for "Full GC" and
        // 0.75 for "Other GC".
        final double remainder = 1.0d - ratio;
        final DefaultPieDataset dataset = new DefaultPieDataset();
        dataset.setValue("Full GC", ratio);
        dataset.setValue("Other GC", remainder);
        return dataset;
    }

    private static void setupColours(final JFreeChart chart) {
        // The cast holds because createPieChart produces a PiePlot.
        final PiePlot plot = (PiePlot) chart.getPlot();
        plot.setOutlineVisible(false);
        plot.setBackgroundPaint(Color.WHITE);
        plot.setDefaultSectionOutlinePaint(Color.WHITE);

        final SeriesRenderingProperties hints = new SeriesRenderingProperties();
        // Section keys must match the keys set in buildDataSet. The colour is looked up under a
        // separate name, "Pie Full GC", rather than the section key.
        plot.setSectionPaint("Full GC", hints.getSeriesColour("Pie Full GC"));
        plot.setSectionPaint("Other GC", hints.getSeriesColour("Other GC"));
    }

    /**
     * The tables and the chart each use their own grid cell, so the order of the three initialise
     * calls does not change the layout.
     */
    @Override public JPanel buildView() {
        view = new JPanel(new GridBagLayout());
        initialisePauseSummaryTable();
        initialiseFullGCPieChart();
        initialiseGCBreakdownTable();
        view.setBackground(Color.WHITE);
        return view;
    }

    @Override public String getNavigationLabel() {
        return "Summary";
    }

}
