/*
 * Behind the trial check, the views the main window builds for a loaded log show its figures: the
 * summary tables and the occupancy charts of a generational and a G1 log, and every analytic page.
 */
package com.bravaza.censum.view;

import com.bravaza.censum.PreUnifiedCensumModel;
import com.bravaza.censum.analytics.summary.reports.PeriodicSystemGCCallsReport;
import com.bravaza.censum.query.Report;
import com.bravaza.censum.query.g1gc.G1ConcurrentDurationsReport;
import com.bravaza.censum.view.analytics.AnalyticView;
import com.bravaza.censum.view.generational.GenerationalHeapSummaryView;
import com.bravaza.censum.view.generational.HeapOccupancyAfterGCView;
import com.bravaza.censum.view.regional.G1ConcurrentDurationsView;
import com.bravaza.censum.view.regional.G1HeapOccupancyAfterGCView;
import com.bravaza.censum.view.regional.G1StringDeduppingView;
import com.bravaza.censum.view.regional.G1SummaryView;
import org.jfree.chart.ChartPanel;
import org.jfree.data.xy.XYDataset;
import org.junit.jupiter.api.Test;
import org.stringtemplate.v4.ST;
import org.stringtemplate.v4.STErrorListener;
import org.stringtemplate.v4.misc.STMessage;

import java.awt.Component;
import java.awt.Container;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Logs are loaded from the test resources, their views are built, and the Swing component trees
 * are searched for table cells, chart points and rendered texts. Building tables and charts runs
 * on the event dispatch thread through invokeAndWait.
 */
class LoadedLogViewsTest {

    /**
     * The path is relative to the working directory. loadGCLog has to run before any report is
     * read from the model.
     */
    private static PreUnifiedCensumModel load(String log) {
        PreUnifiedCensumModel model = new PreUnifiedCensumModel(Path.of("src/test/resources", log), false);
        model.loadGCLog();
        return model;
    }

    /**
     * Plot properties take the log's duration report and its date information, so charts can use
     * dates when the log has them.
     */
    private static PlotProperties properties(PreUnifiedCensumModel model) {
        return new PlotProperties(model.getLogDurationReport(), model.getDateTimeInfo().hasDates(), model.getDateTimeInfo());
    }

    /**
     * Walks the component tree depth-first and lists every cell of each JTable row by row as a
     * string. JTable is itself a Container, so it is tested first, otherwise its inner components
     * would be walked instead of its cells.
     */
    private static List<String> cells(Component component) {
        List<String> cells = new ArrayList<>();
        if (component instanceof JTable table) {
            for (int row = 0; row < table.getRowCount(); row++)
                for (int column = 0; column < table.getColumnCount(); column++)
                    cells.add(String.valueOf(table.getValueAt(row, column)));
        } else if (component instanceof Container container) {
            for (Component child : container.getComponents()) cells.addAll(cells(child));
        }
        return cells;
    }

    /**
     * buildView must run before the panel's first child exists. That child is expected to be a
     * ChartPanel, and the count adds up the items of every series in its XY plot's dataset.
     */
    private static int points(PlotPanel panel) {
        panel.buildView();
        XYDataset data = ((ChartPanel) panel.getComponent(0)).getChart().getXYPlot().getDataset();
        int points = 0;
        for (int series = 0; series < data.getSeriesCount(); series++) points += data.getItemCount(series);
        return points;
    }

    @Test
    void summaryTablesAndOccupancyChartsShowTheLoadedLogs() throws Exception {
        PreUnifiedCensumModel serial = load("serial-jdk8.log");
        PreUnifiedCensumModel g1 = load("g1-jdk8.log");
        // invokeAndWait blocks until the block has run. An assertion error thrown inside comes
        // back wrapped in an InvocationTargetException, so the test still fails.
        SwingUtilities.invokeAndWait(() -> {
            List<String> summary = cells(new GenerationalHeapSummaryView(serial.getGenerationalHeapSummaryReport()).buildView());
            assertTrue(summary.contains("Total Pause time"), summary.toString());
            // Three collections, each with its occupancy and the heap size.
            assertEquals(6, points(new PlotPanel(new HeapOccupancyAfterGCView(serial.getGenerationalHeapActivityReport(), properties(serial)))));

            // The G1 summary only has to show some cells, and its occupancy chart at least 5
            // points.
            assertFalse(cells(new G1SummaryView(g1.getG1HeapSummaryReport()).buildView()).isEmpty());
            assertTrue(points(new PlotPanel(new G1HeapOccupancyAfterGCView(g1.getG1GCHeapActivityReport(), properties(g1)))) >= 5);
        });
        serial.shutdown();
        g1.shutdown();
    }

    /** Asserts that the last (totals) row of the table holding the column is the sum of the rows above it. */
    private static void assertTotalIsSumOfRows(Component view, String column) {
        // Takes the first table whose sixth column has the given header. Its cells are read as
        // Strings and parsed as numbers, and the 0.01 tolerance allows for rounding in the printed
        // values.
        JTable table = tables(view).stream().filter(t -> t.getColumnCount() > 5 && t.getColumnName(5).equals(column)).findFirst().orElseThrow();
        double sum = 0;
        // Every row but the last one, which holds the total.
        for (int row = 0; row < table.getRowCount() - 1; row++) sum += Double.parseDouble((String) table.getValueAt(row, 5));
        assertEquals(sum, Double.parseDouble((String) table.getValueAt(table.getRowCount() - 1, 5)), 0.01, column);
        // A table of zeros would match its total, so the sum must also be above zero.
        assertTrue(sum > 0, column);
    }

    /**
     * Uses the same depth-first walk as cells but collects the tables themselves, so that columns
     * can be picked by header.
     */
    private static List<JTable> tables(Component component) {
        List<JTable> tables = new ArrayList<>();
        if (component instanceof JTable table) tables.add(table);
        else if (component instanceof Container container)
            for (Component child : container.getComponents()) tables.addAll(tables(child));
        return tables;
    }

    @Test
    void summaryPercentagesAreOfTheLogDurationAndEmptyChartsAreEmpty() throws Exception {
        PreUnifiedCensumModel serial = load("serial-jdk8.log");
        PreUnifiedCensumModel g1 = load("g1-jdk8.log");
        SwingUtilities.invokeAndWait(() -> {
            assertTotalIsSumOfRows(new GenerationalHeapSummaryView(serial.getGenerationalHeapSummaryReport()).buildView(), "% Paused");
            Component g1Summary = new G1SummaryView(g1.getG1HeapSummaryReport()).buildView();
            // The G1 summary is built once, and both its paused and concurrent columns are
            // checked.
            assertTotalIsSumOfRows(g1Summary, "% Paused");
            assertTotalIsSumOfRows(g1Summary, "% Concurrent");
        });
        // The G1 log has concurrent marks but no string deduplication.
        assertFalse(new G1ConcurrentDurationsView(g1.getG1ConcurrentDurationsReport(), properties(g1)).isEmpty());
        // A report that has recorded nothing gives an empty view, while the loaded log's report
        // does not.
        assertTrue(new G1ConcurrentDurationsView(new G1ConcurrentDurationsReport(), properties(g1)).isEmpty());
        assertTrue(new G1StringDeduppingView(g1.getG1GCHeapActivityReport(), properties(g1)).isEmpty());
        serial.shutdown();
        g1.shutdown();
    }

    /** Renders every text of the report's properties file, failing on any template error, e.g. a getter it lacks. */
    private static void assertTemplatesRender(Report report) throws Exception {
        Properties texts = new Properties();
        // Dropping "Report" from the class name gives the properties file next to AnalyticView,
        // e.g. PeriodicSystemGCCallsReport gives PeriodicSystemGCCalls.properties. If no such file
        // exists, getResourceAsStream returns null and load throws.
        String stem = report.getClass().getSimpleName().replace("Report", "");
        try (InputStream in = AnalyticView.class.getResourceAsStream(stem + ".properties")) {
            texts.load(in);
        }
        List<String> errors = new ArrayList<>();
        // Gathers every kind of template message instead of letting it be printed, so the test can
        // fail on any of them.
        STErrorListener listener = new STErrorListener() {
            public void compileTimeError(STMessage msg) { errors.add(msg.toString()); }
            public void runTimeError(STMessage msg) { errors.add(msg.toString()); }
            public void IOError(STMessage msg) { errors.add(msg.toString()); }
            public void internalError(STMessage msg) { errors.add(msg.toString()); }
        };
        for (String key : texts.stringPropertyNames()) {
            // Templates use '$' as the delimiter on both sides. Render forces each attribute to be
            // read from the report, so a missing getter shows up as a runtime error.
            ST template = new ST(texts.getProperty(key), '$', '$');
            // Template errors are sent to the group's listener, so the listener is set on the
            // group that created this template.
            template.groupThatCreatedThisInstance.setListener(listener);
            template.add("report", report).render();
        }
        assertEquals(List.of(), errors, stem);
    }

    @Test
    void everyAnalyticReportOfAGenerationalAndAG1LogHasItsPage() throws Exception {
        for (String log : List.of("periodic-systemgc.log", "g1-jdk8.log")) {
            PreUnifiedCensumModel model = load(log);
            // Gathers the reports of every analytic group into one list, so that each one gets
            // both checks below.
            List<Report> reports = new ArrayList<>(model.getHeapUtilisationReports());
            reports.addAll(model.getPauseTimeReports());
            reports.addAll(model.getSystemGCCallsReport());
            reports.addAll(model.getMixedReport());
            reports.addAll(model.getCPUBreakdownAnalysis());
            reports.addAll(model.getLogInformation());
            reports.addAll(model.getFlagReports());
            // Only for the periodic log is the first System.gc() report cast to the periodic kind.
            if (log.startsWith("periodic")) {
                // Seven System.gc() calls ten minutes apart are found to be periodic.
                assertEquals(10, ((PeriodicSystemGCCallsReport) model.getSystemGCCallsReport().get(0)).getPeriod());
            }
            for (Report report : reports) {
                AnalyticView view = new AnalyticView(report);
                // The failure message names the report class whose summary came out empty.
                assertFalse(view.getSummaryMessage().isEmpty(), report.getClass().getSimpleName());
                assertTemplatesRender(report);
            }
            model.shutdown();
        }
    }
}
