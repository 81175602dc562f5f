/*
 * Carries resident set size samples in time order, together with the largest heap size and the
 * runtime duration. All three values are fixed at construction. The no-argument constructor builds
 * an empty report with zero size and zero duration. Callers receive the sample set itself through
 * getRssOverTime.
 */
package com.bravaza.censum.query.shared;

import com.bravaza.censum.analytics.summary.TimeSeriesComparator;
import com.bravaza.censum.query.Report;
import com.bravaza.censum.query.generational.TimeVsOccupancy;

import java.util.SortedSet;
import java.util.TreeSet;

public class ResidentSetSizeReport implements Report
{
    private final SortedSet<TimeVsOccupancy> residentSetSize;
    private final long largestHeapSize;
    private final double runtimeDuration;

    public ResidentSetSizeReport()
    {
        // A TreeSet orders by its comparator and also uses it to decide duplicates, so two samples
        // that the comparator ranks equal keep only one entry.
        this.residentSetSize = new TreeSet<>(new TimeSeriesComparator());
        this.largestHeapSize = 0;
        this.runtimeDuration = 0.0;
    }

    public ResidentSetSizeReport(final SortedSet<TimeVsOccupancy> residentSetSize,
                                 final long largestHeapSize,
                                 final double duration)
    {
        this.residentSetSize = residentSetSize;
        this.largestHeapSize = largestHeapSize;
        this.runtimeDuration = duration;
    }

    @Override
    public double getRuntimeDuration()
    {
        return runtimeDuration;
    }

    @Override
    public boolean hasWarning()
    {
        return false;
    }

    @Override
    public boolean isEmpty()
    {
        // A single sample still counts as empty; the report needs at least two samples before it
        // has content.
        return residentSetSize.size() < 2;
    }

    public SortedSet<TimeVsOccupancy> getRssOverTime()
    {
        return residentSetSize;
    }

    public long getLargestHeapSize()
    {
        return largestHeapSize;
    }
}
