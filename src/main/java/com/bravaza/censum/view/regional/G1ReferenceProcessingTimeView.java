/*
 * Plots G1 reference-processing pause times for each kind of reference over run time on a chart
 * with a legend, skipping kinds with no data, with the y axis in seconds. The public getters
 * return each of the five series straight from the report, while getData reads them from the
 * report itself.
 */
package com.bravaza.censum.view.regional;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.g1gc.G1ReferenceProcessingReport;
import com.bravaza.censum.view.CensumXYPlotView;
import com.bravaza.censum.view.PlotProperties;
import com.bravaza.util.units.FormattedUnit;
import com.bravaza.util.units.Seconds;

import java.util.ArrayList;
import java.util.Collection;

public class G1ReferenceProcessingTimeView extends CensumXYPlotView {

    /**
     * Report supplying all five series; set once in the constructor.
     */
    private final G1ReferenceProcessingReport report;

    public G1ReferenceProcessingTimeView(G1ReferenceProcessingReport report, PlotProperties properties) {
        super("Reference Processing Time", "Run Time", "Pause Time", true, properties);
        this.report = report;
    }
    
    /**
     * Each of these five getters returns the report's series unchanged, with no check for an empty
     * series.
     */
    public CensumXYSeries getJNIWeakReferencePauseTimes(){
        return report.getJNIWeakReferencePauseTimes();
    }
    
    public CensumXYSeries getFinalReferencePauseTimes(){
        return report.getFinalReferencePauseTimes();
    }

    public CensumXYSeries getPhantomReferencePauseTime(){
        return report.getPhantomReferencePauseTime();
    }
    
    public CensumXYSeries getWeakReferencePauseTimes(){
        return report.getWeakReferencePauseTimes();
    }

    public CensumXYSeries getSoftReferencePauseTimes(){
        return report.getSoftReferencePauseTimes();
    }
    
    @Override
    protected Collection<CensumXYSeries> getData() {
        // Series go in a fixed order, JNI weak, final, phantom, weak, then soft, and each only
        // when its size is above zero. For example, a run with only soft and weak data gives a
        // two-element list with weak before soft. If every series is empty, the list is empty.
        Collection<CensumXYSeries> dataset = new ArrayList<CensumXYSeries>();
        if(report.getJNIWeakReferencePauseTimes().size() > 0  ){
            dataset.add(report.getJNIWeakReferencePauseTimes());
        }
        if(report.getFinalReferencePauseTimes().size() > 0  ){
            dataset.add(report.getFinalReferencePauseTimes());
        }
        if(report.getPhantomReferencePauseTime().size() > 0 ){
            dataset.add(report.getPhantomReferencePauseTime());
        }
        if(report.getWeakReferencePauseTimes().size() > 0){
            dataset.add(report.getWeakReferencePauseTimes());
        }
        if(report.getSoftReferencePauseTimes().size() > 0){
            dataset.add(report.getSoftReferencePauseTimes());
        }
        return dataset;
    }

    @Override
    protected FormattedUnit getYAxisUnits(double maxYVal) {
        // Seconds formatting is built from the largest y value passed in.
        return new Seconds(maxYVal);
    }

    @Override
    protected boolean displayLines() {
        // Answers false to the parent's line-display switch.
        return false;
    }

    public String getNavigationLabel() { return "Ref Pause Time"; }
}
