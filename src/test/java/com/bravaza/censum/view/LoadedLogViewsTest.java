/*
 * Behind the trial check, the views the main window builds for a loaded log show its figures: the
 * summary tables and the occupancy charts of a generational and a G1 log.
 */
package com.bravaza.censum.view;

import com.bravaza.censum.PreUnifiedCensumModel;
import com.bravaza.censum.view.generational.GenerationalHeapSummaryView;
import com.bravaza.censum.view.generational.HeapOccupancyAfterGCView;
import com.bravaza.censum.view.regional.G1HeapOccupancyAfterGCView;
import com.bravaza.censum.view.regional.G1SummaryView;
import org.jfree.chart.ChartPanel;
import org.jfree.data.xy.XYDataset;
import org.junit.jupiter.api.Test;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.*;

class LoadedLogViewsTest {

    private static PreUnifiedCensumModel load(String log) {
        PreUnifiedCensumModel model = new PreUnifiedCensumModel(Path.of("src/test/resources", log), false);
        model.loadGCLog();
        return model;
    }

    private static PlotProperties properties(PreUnifiedCensumModel model) {
        return new PlotProperties(model.getLogDurationReport(), model.getDateTimeInfo().hasDates(), model.getDateTimeInfo());
    }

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
        SwingUtilities.invokeAndWait(() -> {
            List<String> summary = cells(new GenerationalHeapSummaryView(serial.getGenerationalHeapSummaryReport()).buildView());
            assertTrue(summary.contains("Total Pause time"), summary.toString());
            // Three collections, each with its occupancy and the heap size.
            assertEquals(6, points(new PlotPanel(new HeapOccupancyAfterGCView(serial.getGenerationalHeapActivityReport(), properties(serial)))));

            assertFalse(cells(new G1SummaryView(g1.getG1HeapSummaryReport()).buildView()).isEmpty());
            assertTrue(points(new PlotPanel(new G1HeapOccupancyAfterGCView(g1.getG1GCHeapActivityReport(), properties(g1)))) >= 5);
        });
        serial.shutdown();
        g1.shutdown();
    }
}
