/*
 * Builds the G1 summary screen from a G1HeapSummaryReport. buildView creates one GridBagLayout
 * panel, and four helpers each add one component to it at a fixed grid cell, so the order of the
 * helper calls does not change the layout. The summary data table sits at column 0 and the full-GC
 * pie chart at column 1 of row 0. The pause and concurrent breakout tables fill rows 1 and 2
 * across both columns.
 */
package com.bravaza.censum.view.regional;

import com.bravaza.censum.query.GarbageCollectionSummary;
import com.bravaza.censum.query.g1gc.G1HeapSummaryReport;
import com.bravaza.censum.swing.FormattedTable;
import com.bravaza.censum.swing.HeadedTablePanel;
import com.bravaza.censum.swing.TableHeaderRenderer;
import com.bravaza.censum.view.ChartPanelFactory;
import com.bravaza.censum.view.SeriesRenderingProperties;
import com.bravaza.censum.view.View;
import com.bravaza.util.units.KBytes;
import com.bravaza.util.units.KBytesASec;
import com.bravaza.util.units.None;
import com.bravaza.util.units.Percentage;
import com.bravaza.util.units.Seconds;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.table.TableCellRenderer;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;

public class G1SummaryView extends View {
    /**
     * Passed as the legend argument to the pie chart factory, so the chart is drawn without a
     * legend.
     */
    private static final boolean NO_LEGEND = false;

    /**
     * Column headers for the pause table, whose count sets the width of every data row. A label
     * added here needs a matching cell in both the per-type loop and the totals row.
     */
    private static final String[] SUMMARY_PAUSE_LABELS = new String[] {
            "GC Type", "Invocations", "Frequency (/s)", "Average Interval (s)", "Average Duration (s)", "% Paused", "Pause Time (s)" };
    /**
     * Uses the same seven-column layout as the pause labels, with the time columns describing
     * concurrent phases instead of pauses.
     */
    private static final String[] SUMMARY_CONCURRENT_LABELS = new String[] {
            "Concurrent Phase", "Invocations", "Frequency (/s)", "Average Interval (s)", "Average Duration (s)", "% Concurrent", "Concurrent Time (s)" };

    private final G1HeapSummaryReport report;
    /**
     * Replaced by each buildView call; every initialise helper adds its component to whichever
     * panel this holds.
     */
    private JPanel view;

    public G1SummaryView(G1HeapSummaryReport report) {
        this.report = report;
        setTitle(report.getName());
    }

    @Override
    public String getNavigationLabel() {
        return report.getName();
    }

    /**
     * Fills one row per pause collection type from the report's iterator, then a Totals row.
     * Frequency is invocations divided by log duration, interval is the reverse, and average
     * duration is total pause time per invocation. For example, 50 pauses totalling 5 s in a 100 s
     * log give 0.5 per second, a 2 s interval and 0.1 s per pause.
     */
    private void initialisePauseSummaryTable() {
        // The extra row holds the totals. The iterator must yield no more entries than the
        // reported type count, or the loop writes past the end of the array.
        Object[][] data = new Object[report.getNumberOfDifferentPauseCollectionTypes() + 1][SUMMARY_PAUSE_LABELS.length];
        int rowNumber = 0;
        Iterator<GarbageCollectionSummary> iter = report.pauseEventsIterator();
        GarbageCollectionSummary summary;
        while (iter.hasNext()) {
            summary = iter.next();
            data[rowNumber][0] = summary.getName();
            data[rowNumber][1] = summary.getInvocationCount();
            data[rowNumber][2] = THREE_DP.format(summary.getInvocationCount() / report.getRuntimeDuration());
            data[rowNumber][3] = THREE_DP.format(report.getRuntimeDuration() / summary.getInvocationCount());
            data[rowNumber][4] = THREE_DP.format(summary.getTotalPauseTime() / summary.getInvocationCount());
            data[rowNumber][5] = THREE_DP.format(summary.percentSTWPauseTime());
            data[rowNumber][6] = THREE_DP.format(summary.getTotalPauseTime());
            rowNumber += 1;
        }
        // rowNumber now points just past the last type row, so the totals follow the type rows
        // with no gap.
        data[rowNumber][0] = "Totals";
        data[rowNumber][1] = report.pauseInvocationCount();
        data[rowNumber][2] = THREE_DP.format(report.pauseInvocationCount() / report.getRuntimeDuration());
        data[rowNumber][3] = THREE_DP.format(report.getRuntimeDuration() / report.pauseInvocationCount());
        data[rowNumber][4] = THREE_DP.format(report.totalPauseTime() / report.pauseInvocationCount());
        // In the totals row this column shows the whole pause time as a percentage of the log
        // duration (3 s in 100 s gives 3), like each type row.
        data[rowNumber][5] = THREE_DP.format((1 - report.getMMU()) * 100);
        data[rowNumber][6] = THREE_DP.format(report.totalPauseTime());
        FormattedTable table = new FormattedTable(data, SUMMARY_PAUSE_LABELS);
        // The table's existing header renderer is handed to TableHeaderRenderer, which then
        // becomes the default header renderer.
        TableCellRenderer headerRenderer = table.getTableHeader().getDefaultRenderer();
        table.getTableHeader().setDefaultRenderer(new TableHeaderRenderer(headerRenderer));
        // The name column is 150 wide and each metric column is 120.
        table.getColumnModel().getColumn(0).setPreferredWidth(150);
        for (int i = 1; i < table.getColumnModel().getColumnCount(); i += 1) {
            table.getColumnModel().getColumn(i).setPreferredWidth(120);
        }
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        constraints.gridx = 0;
        // Row 1 lies under the summary table and the chart. gridwidth 2 spans both columns, and
        // the weights let the table take spare space.
        constraints.gridy = 1;
        constraints.gridwidth = 2;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        HeadedTablePanel headedTablePanel = new HeadedTablePanel(table, "GC Pause Events Breakout", null);
        view.add(headedTablePanel, constraints);
    }

    /**
     * Mirrors the pause table for concurrent phases, using total concurrent time in place of pause
     * time. The frequency, interval and average duration columns are worked out as in the pause
     * table.
     */
    private void initialiseConcurrentSummaryTable() {
        Object[][] data = new Object[report.getNumberOfDifferentConcurrentCollectionTypes() + 1][SUMMARY_CONCURRENT_LABELS.length];
        int rowNumber = 0;
        Iterator<GarbageCollectionSummary> iter = report.concurrentEventsIterator();
        GarbageCollectionSummary summary;
        while (iter.hasNext()) {
            summary = iter.next();
            data[rowNumber][0] = summary.getName();
            data[rowNumber][1] = summary.getInvocationCount();
            data[rowNumber][2] = THREE_DP.format(summary.getInvocationCount() / report.getRuntimeDuration());
            data[rowNumber][3] = THREE_DP.format(report.getRuntimeDuration() / summary.getInvocationCount());
            data[rowNumber][4] = THREE_DP.format(summary.getTotalConcurrentTime() / summary.getInvocationCount());
            // A phase's share is its concurrent time as a percentage of the log duration, so 20 s
            // of concurrent work in a 100 s log gives 20.
            data[rowNumber][5] = THREE_DP.format(summary.percentConcurrentTime());
            data[rowNumber][6] = THREE_DP.format(summary.getTotalConcurrentTime());
            rowNumber += 1;
        }
        data[rowNumber][0] = "Totals";
        data[rowNumber][1] = report.concurrentPhaseInvocationCount();
        data[rowNumber][2] = THREE_DP.format(report.concurrentPhaseInvocationCount() / report.getRuntimeDuration());
        data[rowNumber][3] = THREE_DP.format(report.getRuntimeDuration() / report.concurrentPhaseInvocationCount());
        data[rowNumber][4] = THREE_DP.format(report.totalConcurrentTime() / report.concurrentPhaseInvocationCount());
        // The totals row scales the report's concurrent fraction by 100, so 0.2 shows as 20.
        data[rowNumber][5] = THREE_DP.format(report.getPercentConcurrent() * 100);
        data[rowNumber][6] = THREE_DP.format(report.totalConcurrentTime());
        FormattedTable table = new FormattedTable(data, SUMMARY_CONCURRENT_LABELS);
        TableCellRenderer headerRenderer = table.getTableHeader().getDefaultRenderer();
        table.getTableHeader().setDefaultRenderer(new TableHeaderRenderer(headerRenderer));
        table.getColumnModel().getColumn(0).setPreferredWidth(150);
        for (int i = 1; i < table.getColumnModel().getColumnCount(); i += 1) {
            table.getColumnModel().getColumn(i).setPreferredWidth(120);
        }
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        constraints.gridx = 0;
        // Row 2 lies below the pause table and spans both columns.
        constraints.gridy = 2;
        constraints.gridwidth = 2;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        HeadedTablePanel headedTablePanel = new HeadedTablePanel(table, "GC Concurrent Phases Breakout", null);
        view.add(headedTablePanel, constraints);
    }

    /**
     * Builds a two-column label and value table; most values are wrapped in unit types before
     * FormattedTable receives them. Report ratios are multiplied by 100 for Percentage, so a
     * full-pause ratio of 0.1 shows as 10.
     */
    private void initialiseGCBreakdownTable() {
        Object[][] totals = new Object[][] { { "Log Duration", new Seconds(report.getRuntimeDuration()) },
                { "Total Bytes Allocated", new KBytes(report.getKBytesAllocated()) },
                { "Average Allocation Rate", new KBytesASec(report.getAverageAllocationRate()) },
                { "Max Allocation Rate", new KBytesASec(report.getMaxBytesAllocatedPerSecond()) },
                { "Average Recovered Rate", new KBytesASec(report.getAverageRecoveryRate()) },
                { "Initial Marks", new None(report.getInitialMarkCount()) },
                { "Back to Back Collections", new None(report.getBackToBackCollections()) },
                { "to space exhausted", new None(report.getToSpaceExhaustedCount()) },
                { "Remark Stack Overflows", report.getConcurrentMarkStackResetForOverflowCount() },
                { "Remark Aborts", report.getConcurrentMarkAbortedCount() },
                { "Total Pause time", new Seconds(report.totalPauseTime()) },
                { "Full GC Pause time", new Seconds(report.fullGCPauseTime()) },
                { "Full GC to GC Ratio", new Percentage(100 * report.fullPauseToTotalPauseRatio()) },
                { "Application Throughput", new Percentage(100 * report.getMMU()) }
        };

        // The empty header labels only give the table two columns; the header itself is removed on
        // the next line.
        FormattedTable table = new FormattedTable(totals, new String[] { "", "" });
        table.setTableHeader(null);
        // Both columns are 200 wide.
        for (int i = 0; i < 2; i += 1) {
            table.getColumnModel().getColumn(i).setPreferredWidth(200);
        }
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        constraints.gridx = 0;
        // Cell (0,0) sits left of the pie chart and keeps the default width of one column.
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        HeadedTablePanel headedTablePanel = new HeadedTablePanel(table, "Summary Data", null);
        view.add(headedTablePanel, constraints);
    }

    /**
     * Assembles the full-GC pie in four steps: data, then chart, then colours, then placement in
     * the view.
     */
    private void initialiseFullGCPieChart() {
        DefaultPieDataset dataset = buildDataSet();
        JFreeChart chart = buildChart(dataset);
        setupColours(chart);
        addChart(chart);
    }

    private static JFreeChart buildChart(DefaultPieDataset dataset) {
        // Tooltips and URL generation are turned on; only the legend is off.
        return ChartFactory.createPieChart(
                    "Full GC Pauses : GC Pauses",
                    dataset, NO_LEGEND, true, true);
    }

    /**
     * Places the chart at column 1 of row 0, beside the summary data table.
     */
    private void addChart(JFreeChart chart) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        ChartPanel panel = ChartPanelFactory.create(chart);
        view.add(panel, constraints);
    }

    /**
     * Produces two slices that always sum to 1, so a full-GC ratio of 0.25 leaves 0.75 for other
     * collections.
     */
    private DefaultPieDataset buildDataSet() {
        double ratio = report.getFullGCToGCPauseRatio();
        double remainder = 1 - ratio;

        DefaultPieDataset dataset = new DefaultPieDataset();
        // These slice keys must match the keys setupColours uses, or the slices keep the plot's
        // default colours.
        dataset.setValue("Full GC", ratio);
        dataset.setValue("Other GC", remainder);
        return dataset;
    }

    /**
     * Removes the plot outline and paints the background and slice outlines white. It then colours
     * the two slices from SeriesRenderingProperties; the full-GC colour is looked up under "Pie
     * Full GC", not under its slice key.
     */
    private static void setupColours(JFreeChart chart) {
        PiePlot plot = (PiePlot) chart.getPlot();
        plot.setOutlineVisible(false);
        plot.setBackgroundPaint(Color.WHITE);
        plot.setDefaultSectionOutlinePaint(Color.WHITE);

        SeriesRenderingProperties hints = new SeriesRenderingProperties();
        plot.setSectionPaint("Full GC", hints.getSeriesColour("Pie Full GC"));
        plot.setSectionPaint("Other GC", hints.getSeriesColour("Other GC"));
    }

    @Override
    public JPanel buildView() {
        // Must be created before the helpers run, since each of them adds straight to this panel.
        view = new JPanel(new GridBagLayout());
        initialisePauseSummaryTable();
        initialiseConcurrentSummaryTable();
        initialiseFullGCPieChart();
        initialiseGCBreakdownTable();
        view.setBackground(Color.WHITE);
        return view;
    }
}
