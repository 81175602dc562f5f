/*
 * Shows counts of VM operations from a summary report as a histogram. It takes the report's
 * categorized data as is and labels the y axis with the None unit.
 */
package com.bravaza.censum.view.shared;

import com.bravaza.censum.dataset.CensumCategoryDataSeries;
import com.bravaza.censum.query.jvm.VMOperationsSummaryReport;
import com.bravaza.censum.view.CensumHistogramView;
import com.bravaza.censum.view.PlotProperties;
import com.bravaza.util.units.FormattedUnit;
import com.bravaza.util.units.None;

public class VMOperationsView extends CensumHistogramView
{
    private final VMOperationsSummaryReport report;

    public VMOperationsView(VMOperationsSummaryReport report, PlotProperties props)
    {
        super("VM Operations", "VM Operation", "Counts", true, props);
        this.report = report;
    }

    @Override
    protected CensumCategoryDataSeries getData()
    {
        return report.getCategorizedData();
    }

    @Override
    protected FormattedUnit getYAxisUnits(double maxYVal)
    {
        return new None(maxYVal);
    }

    @Override
    protected boolean displayLines()
    {
        return false;
    }

    @Override
    public boolean isEmpty()
    {
        // Empty exactly when the report's categorized data is empty, since getData returns that
        // data without building anything new.
        return getData().isEmpty();
    }

    public String getNavigationLabel()
    {
        return "VM Operation Counts";
    }
}
