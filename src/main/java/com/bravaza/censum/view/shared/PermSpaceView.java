/*
 * Plots permanent generation occupancy before and after each collection, plus a third series from
 * the report's heap size, as unjoined points. The report is read each time the base view asks for
 * data.
 */
package com.bravaza.censum.view.shared;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.metadata.PermSpaceReport;
import com.bravaza.censum.view.CensumXYPlotView;
import com.bravaza.censum.view.PlotProperties;

import java.util.Arrays;
import java.util.List;

public class PermSpaceView extends CensumXYPlotView{
    
    private PermSpaceReport report; 
    
    public PermSpaceView(PermSpaceReport report, PlotProperties properties) {
        super("Perm Space Occupancy", "Time (seconds)", "Usage", true, properties);
        this.report = report;
    }
    
    @Override
    protected List<CensumXYSeries> getData() {

        // Units come from the inherited getYAxisUnits, because this class does not override it.
        return Arrays.asList(report.getPermOccupancyBeforeGC(),
                             report.getPermOccupancyAfterGC(),
                             report.getPermSize());
    }

    @Override
    protected boolean displayLines() {
        return false;
    }    
    @Override
    public String getNavigationLabel() {
        return "Perm Space";
    }
}
