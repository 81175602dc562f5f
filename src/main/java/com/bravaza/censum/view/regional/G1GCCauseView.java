/*
 * Shows GC causes from a shared cause report as a histogram. Unlike the XY views, its title, axis
 * labels and legend flag are all supplied by the caller and passed straight to the histogram base
 * class.
 */
package com.bravaza.censum.view.regional;

import com.bravaza.censum.dataset.CensumCategoryDataSeries;
import com.bravaza.censum.query.shared.GCCauseReport;
import com.bravaza.censum.view.CensumHistogramView;
import com.bravaza.censum.view.PlotProperties;

public class G1GCCauseView extends CensumHistogramView
{
    private final GCCauseReport report;

    public G1GCCauseView(
            final String title, 
            final String columnLabel,
            final String rowLabel, 
            final boolean displayLegend, 
            final GCCauseReport report, 
            final PlotProperties props)
    {
        super(title, columnLabel, rowLabel, displayLegend, props);
        
        this.report = report;
    }

    @Override
    protected CensumCategoryDataSeries getData()
    {
        return report.getCategorizedData();
    }

    @Override
    public String getNavigationLabel()
    {
        //Cant navigate to this view
        return null;
    }

    @Override
    public boolean isEmpty()
    {
        // Each check fetches the categorized data from the report again through getData.
        return getData().isEmpty();
    }
}
