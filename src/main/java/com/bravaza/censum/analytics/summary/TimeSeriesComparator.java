/*
 * Orders time-series samples by their time alone.
 */
package com.bravaza.censum.analytics.summary;

import com.bravaza.censum.query.generational.TimeVsOccupancy;

import java.util.Comparator;

/**
 * Orders samples by getTime alone, so two samples with equal times compare as 0 whatever their
 * occupancy.
 */
public class TimeSeriesComparator implements Comparator<TimeVsOccupancy> {

    @Override
    public int compare(TimeVsOccupancy first, TimeVsOccupancy second) {
        // Double.compare puts -0.0 before 0.0 and NaN after every number.
        return Double.compare(first.getTime(), second.getTime());
    }
}
