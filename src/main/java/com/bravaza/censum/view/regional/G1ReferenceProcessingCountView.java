/*
 * Plots G1 reference counts for each kind of reference over run time on a chart with a legend.
 * Kinds with no data are left out, and the y axis uses the None unit.
 */
package com.bravaza.censum.view.regional;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.g1gc.G1ReferenceProcessingReport;
import com.bravaza.censum.view.CensumXYPlotView;
import com.bravaza.censum.view.PlotProperties;
import com.bravaza.util.units.FormattedUnit;
import com.bravaza.util.units.None;

import java.util.ArrayList;
import java.util.Collection;

public class G1ReferenceProcessingCountView extends CensumXYPlotView {

    /**
     * Report supplying the four count series; set once in the constructor.
     */
    private final G1ReferenceProcessingReport report;

    public G1ReferenceProcessingCountView(G1ReferenceProcessingReport report, PlotProperties properties) {
        super("Reference Counts", "Run Time", "Reference Counts", true, properties);
        this.report = report;
    }

    @Override
    protected Collection<CensumXYSeries> getData() {
        // Series are added in a fixed order, final, phantom, weak, then soft, and each only when
        // its size is above zero. If all four are empty, the chart gets an empty list. Each getter
        // is called twice, once for the size check and once for the add.
        Collection<CensumXYSeries> dataset = new ArrayList<CensumXYSeries>();
        if(report.getFinalReferenceCounts().size() > 0  ){
            dataset.add(report.getFinalReferenceCounts());
        }
        if(report.getPhantomReferenceCounts().size() > 0){
            dataset.add(report.getPhantomReferenceCounts());
        }
        if(report.getWeakReferenceCounts().size() > 0){
            dataset.add(report.getWeakReferenceCounts());
        }
        if(report.getSoftReferenceCounts().size() > 0){
            dataset.add(report.getSoftReferenceCounts());
        }
        return dataset;
    }

    @Override
    protected FormattedUnit getYAxisUnits(double maxYVal) {
        // The None unit is built from the largest y value passed in.
        return new None(maxYVal);
    }

    @Override
    protected boolean displayLines() {
        // Answers false to the parent's line-display switch.
        return false;
    }

    public String getNavigationLabel() { return "Ref Counts"; }
}
