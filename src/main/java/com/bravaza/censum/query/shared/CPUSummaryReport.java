/*
 * Holds user, system and real CPU time series for a report and hands them back as given. Whether
 * the report is empty depends on the user series alone. It reports a runtime duration of zero and
 * never raises a warning.
 */
package com.bravaza.censum.query.shared;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.Report;

public class CPUSummaryReport implements Report
{
    private final CensumXYSeries userTime;
    private final CensumXYSeries systemTime;
    private final CensumXYSeries realTime;

    public CPUSummaryReport(final CensumXYSeries userTime,
                            final CensumXYSeries systemTime,
                            final CensumXYSeries realTime)
    {
        this.userTime = userTime;
        this.systemTime = systemTime;
        this.realTime = realTime;
    }

    public CensumXYSeries getUserTime()
    {
        return userTime;
    }

    public CensumXYSeries getSystemTime()
    {
        return systemTime;
    }

    public CensumXYSeries getRealTime()
    {
        return realTime;
    }

    @Override
    public double getRuntimeDuration()
    {
        return 0;
    }

    @Override
    public boolean hasWarning()
    {
        return false;
    }

    @Override
    public boolean isEmpty()
    {
        // Only the user-time series is checked, so a report whose system or real series has points
        // but whose user series is empty still counts as empty.
        return userTime.isEmpty();
    }
}
