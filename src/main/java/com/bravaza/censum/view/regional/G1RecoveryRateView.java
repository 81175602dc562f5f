/*
 * Plots G1 recovery rates over run time on a chart with a legend, using the series collection from
 * the heap-activity report, with the y axis in kilobytes per second.
 */
package com.bravaza.censum.view.regional;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.g1gc.G1HeapActivityReport;
import com.bravaza.censum.view.CensumXYPlotView;
import com.bravaza.censum.view.PlotProperties;
import com.bravaza.util.units.FormattedUnit;
import com.bravaza.util.units.KBytesASec;

import java.util.Collection;

public class G1RecoveryRateView extends CensumXYPlotView {

    /**
     * Report supplying the recovery-rate series; set once in the constructor.
     */
    private final G1HeapActivityReport report;

    public G1RecoveryRateView(G1HeapActivityReport report, PlotProperties properties) {
        super("Recovery Rate", "Runtime", "Recover Rate", true, properties);
        this.report = report;
    }

    @Override
    protected Collection<CensumXYSeries> getData() {
        // Passes the report's collection through directly.
        return report.recoveryRates();
    }

    @Override
    protected FormattedUnit getYAxisUnits(double maxYVal) {
        // The unit is built from the largest y value passed in.
        return new KBytesASec(maxYVal);
    }

    @Override
    protected boolean displayLines() {
        // Answers false to the parent's line-display switch.
        return false;
    }

    public String getNavigationLabel() { return "Recovery Rate"; }
}
