/*
 * Charts built through PlotPanel: kilobyte figures are rescaled to the unit picked for the largest
 * value and the unit is named on the y axis; with date stamps switched on the time axis shows the
 * log's wall-clock times, and a log without dates keeps uptime seconds. Counts are drawn as bars
 * without a unit.
 */
package com.bravaza.censum.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.bravaza.censum.query.generational.TimeVsOccupancy;
import com.bravaza.censum.query.jvm.VMOperationsSummaryReport;
import com.bravaza.censum.query.jvm.LogDurationReport;
import com.bravaza.censum.query.shared.ResidentSetSizeReport;
import com.bravaza.censum.util.DateTimeMap;
import com.bravaza.censum.util.DateTimeStamp;
import com.bravaza.censum.view.shared.ResidentSetSizeView;
import com.bravaza.censum.view.shared.VMOperationsView;

import java.util.TreeSet;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.XYPlot;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.jupiter.api.Test;

class PlotPanelTest {

    /**
     * Two samples at uptimes 10 and 20 with 102400 and 153600 KB, under a 204800 KB figure; 204800
     * / 1024 = 200, so MBytes is the expected unit. A TreeSet without a comparator needs
     * TimeVsOccupancy to be Comparable, and dataset item 0 below is the 10 s sample.
     */
    private static ResidentSetSizeReport rss() {
        TreeSet<TimeVsOccupancy> samples = new TreeSet<>();
        samples.add(new TimeVsOccupancy(10.0, 102400, 204800));
        samples.add(new TimeVsOccupancy(20.0, 153600, 204800));
        return new ResidentSetSizeReport(samples, 204800, 20.0);
    }

    /**
     * Builds the view, then reads the chart from the panel's first child; getXYPlot suits only XY
     * charts, so the bar test reads getCategoryPlot itself.
     */
    private static XYPlot plotOf(PlotPanel panel) {
        panel.buildView();
        return ((ChartPanel) panel.getComponent(0)).getChart().getXYPlot();
    }

    @Test
    void kilobytesAreShownInTheUnitOfTheLargestValue() {
        PlotProperties props = new PlotProperties(new LogDurationReport(10, 20), false, new DateTimeMap());
        XYPlot plot = plotOf(new PlotPanel(new ResidentSetSizeView(rss(), props)));
        // The expected label keeps its leading space.
        assertEquals(" Set Size (MBytes)", plot.getRangeAxis().getLabel());
        // Item 1 holds 153600 KB, and 153600 / 1024 = 150 MBytes.
        assertEquals(150.0, plot.getDataset().getYValue(0, 1), 1e-9);
        // The axis tops out at 200, the 204800 KB figure in MBytes.
        assertEquals(200.0, plot.getRangeAxis().getUpperBound(), 1e-9);
        // With date stamps off, the x value stays the uptime in seconds.
        assertEquals(20.0, plot.getDataset().getXValue(0, 1), 1e-9);
    }

    @Test
    void dateStampsTranslateUptimeToWallClock() {
        DateTime start = new DateTime(2026, 12, 24, 10, 0, 0, 0, DateTimeZone.UTC);
        DateTimeMap dates = new DateTimeMap();
        // The start stamp ties uptime 10.0 to the wall clock at start plus 10 s, so uptime t maps
        // to start plus t seconds.
        dates.setStartTime(new DateTimeStamp(start.plusSeconds(10), 10.0));
        // The last known stamp carries only an uptime, 20.0, the end of the log.
        dates.setLastKnownTime(new DateTimeStamp(20.0));
        PlotProperties props = new PlotProperties(new LogDurationReport(10, 20), true, dates);
        PlotPanel panel = new PlotPanel(new ResidentSetSizeView(rss(), props));
        // The flag is set after the panel is made and before buildView runs.
        props.setUseDateStamps(true);
        XYPlot plot = plotOf(panel);
        assertInstanceOf(DateAxis.class, plot.getDomainAxis());
        // A DateAxis plots epoch milliseconds: uptime 20 maps to start plus 20 s.
        assertEquals(start.plusSeconds(20).getMillis(), plot.getDataset().getXValue(0, 1), 1e-6);

        props.setUseDateStamps(false);
        // rebuildView redraws with the flag now off, so the chart is read again from the first
        // child instead of reusing plot.
        panel.rebuildView();
        assertInstanceOf(NumberAxis.class, ((ChartPanel) panel.getComponent(0)).getChart().getXYPlot().getDomainAxis());
    }

    @Test
    void aLogWithoutDatesKeepsUptime() {
        PlotProperties props = new PlotProperties(new LogDurationReport(10, 20), false, new DateTimeMap());
        // The flag is on, but the empty DateTimeMap has no start stamp to map uptime against.
        props.setUseDateStamps(true);
        XYPlot plot = plotOf(new PlotPanel(new ResidentSetSizeView(rss(), props)));
        assertInstanceOf(NumberAxis.class, plot.getDomainAxis());
        // Item 0 keeps its uptime, 10.0 s.
        assertEquals(10.0, plot.getDataset().getXValue(0, 0), 1e-9);
    }

    @Test
    void operationCountsAreBarsWithoutUnits() {
        VMOperationsSummaryReport report = new VMOperationsSummaryReport();
        report.add("RevokeBias");
        report.add("G1CollectForAllocation");
        report.add("RevokeBias");
        PlotPanel panel = new PlotPanel(new VMOperationsView(report, new PlotProperties(new LogDurationReport(0, 5), false, new DateTimeMap())));
        panel.buildView();
        CategoryPlot plot = ((ChartPanel) panel.getComponent(0)).getChart().getCategoryPlot();
        assertEquals("Counts", plot.getRangeAxis().getLabel());
        // Each operation name is both row and column key; RevokeBias was added twice, so its bar
        // is 2.
        assertEquals(2.0, plot.getDataset().getValue("RevokeBias", "RevokeBias").doubleValue(), 1e-9);
        assertEquals(1.0, plot.getDataset().getValue("G1CollectForAllocation", "G1CollectForAllocation").doubleValue(), 1e-9);
    }
}
