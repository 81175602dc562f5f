/*
 * Plots stop-the-world pause times per collection type from the generational activity report. The
 * y axis is formatted as seconds, and emptiness is judged from the inherited getData collection.
 */
package com.bravaza.censum.view.generational;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.event.GarbageCollectionTypes;
import com.bravaza.censum.query.generational.GenerationalHeapActivityReport;
import com.bravaza.censum.view.GCCollectorView;
import com.bravaza.censum.view.PlotProperties;
import com.bravaza.util.units.FormattedUnit;
import com.bravaza.util.units.Seconds;

public class StopTheWorldView extends GCCollectorView {

    public StopTheWorldView(final GenerationalHeapActivityReport report, final PlotProperties plotProperties) {
        super("GC Pause Time Over Time", "Time (seconds)", "Pause Time", true, report, plotProperties);
    }

    @Override
    protected CensumXYSeries getDataForGcType(final GarbageCollectionTypes gcType) {
        // Fetches the pause-time series for a single collection type.
        return report.getSTWPauseTimeForMemoryPool(gcType);
    }

    @Override
    protected FormattedUnit getYAxisUnits(final double maxYVal) {
        // Wraps the largest y value as Seconds, so the axis label is formatted in time units.
        return new Seconds(maxYVal);
    }

    @Override public boolean isEmpty() {
        // Rebuilds the data through getData on each call to decide whether the view has anything
        // to show.
        return getData().isEmpty();
    }

    @Override public String getNavigationLabel() {
        return "GC Pause";
    }

}
