/*
 * Picks points of low tenured occupancy after collection and wraps them in a
 * ResidentSetSizeReport. Samples are taken from full-type events (full, PS full, system,
 * concurrent-mode failure and interruption) through recordEvent. Samples are also taken from the
 * first five DefNew, ParNew, ParNewPromotionFailed or YoungGC events after a ConcurrentReset.
 * report() splits the samples into windows bounded by consecutive sample times and keeps the
 * lowest-occupancy sample in each window. It can then thin those points with lowestPointFilter,
 * and it adds the largest tenured size seen and the log duration. The result is computed on the
 * first report() call and cached, so events recorded afterwards do not change later reports.
 */
package com.bravaza.censum.query.generational;

import com.bravaza.censum.analytics.summary.TimeSeriesComparator;
import com.bravaza.censum.event.generational.AbortablePreClean;
import com.bravaza.censum.event.generational.CMSRemark;
import com.bravaza.censum.event.generational.ConcurrentMark;
import com.bravaza.censum.event.generational.ConcurrentModeFailure;
import com.bravaza.censum.event.generational.ConcurrentModeInterrupted;
import com.bravaza.censum.event.generational.ConcurrentPreClean;
import com.bravaza.censum.event.generational.ConcurrentReset;
import com.bravaza.censum.event.generational.ConcurrentSweep;
import com.bravaza.censum.event.generational.DefNew;
import com.bravaza.censum.event.generational.FullGC;
import com.bravaza.censum.event.generational.GenerationalGCPauseEvent;
import com.bravaza.censum.event.generational.InitialMark;
import com.bravaza.censum.event.generational.PSFullGC;
import com.bravaza.censum.event.generational.PSYoungGen;
import com.bravaza.censum.event.generational.ParNew;
import com.bravaza.censum.event.generational.ParNewPromotionFailed;
import com.bravaza.censum.event.generational.SystemGC;
import com.bravaza.censum.event.generational.YoungGC;
import com.bravaza.censum.query.GenerationalHeapQuery;
import com.bravaza.censum.query.shared.ResidentSetSizeReport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class ResidentSetSizeQuery extends GenerationalHeapQuery<ResidentSetSizeReport>
{
    /**
     * These are the samples that the windows are cut from. A sample that the comparator ranks
     * equal to one already present is not added.
     */
    private SortedSet<TimeVsOccupancy> afterGcOccupancies = new TreeSet<TimeVsOccupancy>(new TimeSeriesComparator());
    /**
     * Sample times are kept in arrival order, without sorting. Each pair of neighbouring entries
     * gives the bounds of one window.
     */
    private List<Double> timesOfGCsOfInterest = new ArrayList<Double>();
    /**
     * This holds the cached result and stays null until the first report() call.
     */
    private SortedSet<TimeVsOccupancy> rss;
    /**
     * This holds the largest tenured getSize() value passed in by any sampled event, and stays 0
     * if no event was sampled.
     */
    private long largestTenuredPoolSize = 0;
    /**
     * This is the multiplier on the slack that lowestPointFilter allows above the last kept
     * occupancy.
     */
    private double filterTuningParam = 2.0;
    public static final double NO_FILTERING = Double.MAX_VALUE;
    
    /**
     * Create a RSS query, using default settings.
     */
    public ResidentSetSizeQuery()
    {
    }
    
    /**
     * Create a RSS query with custom settings.
     * @see #setFilteringParameter(double)
     * @param filteringParameter the lowest point filtering parameter
     */
    public ResidentSetSizeQuery(double filteringParameter)
    {
        this.filterTuningParam = filteringParameter;
    }
    
    /**
     * Set the parameter which is used to configure the lowest point filtering.
     * A lower parameter will result in more points being filtered out of the RSS results.
     * The parameter should be a positive number, with 2.0 being the default.
     * Setting the parameter to ResidentSetSizeQuery.NO_FILTERING will cause the unfiltered set of points to be
     * returned instead.
     * @param filteringParameter the lowest point filtering parameter
     */
    public void setFilteringParameter(double filteringParameter)
    {
        filterTuningParam = filteringParameter;
    }
    
    @Override
    public ResidentSetSizeReport report()
    {
        // The windows, the minima and the filtering are computed only once, on the first call.
        if (rss == null) {
            Collection<SortedSet<TimeVsOccupancy>> windows = windowDataBetweenFullGC(afterGcOccupancies);
            SortedSet<TimeVsOccupancy> pointsOfInterest = findRSS(windows);
            
            // The sentinel is matched by exact equality, so only a parameter set to exactly
            // Double.MAX_VALUE skips filtering.
            if (filterTuningParam != NO_FILTERING)
                rss = lowestPointFilter(pointsOfInterest);
            else
                rss = pointsOfInterest;
        }
        
        return new ResidentSetSizeReport(rss, largestTenuredPoolSize, getLogDuration());
    }

    /**
     * This keeps a running maximum, storing the value as passed, with no unit conversion.
     */
    private void captureLargestTenuredSize(long tenuredSizeInKB)
    {
        if (tenuredSizeInKB > largestTenuredPoolSize) {
            largestTenuredPoolSize = tenuredSizeInKB;
        }
    }

    /**
     * Walks the points in reverse of the set's order and keeps a point only if its occupancy is
     * below a threshold derived from the last kept point. The threshold equals the last kept
     * occupancy plus param times that occupancy times the time gap as a fraction of the log
     * duration. For example, if the last kept point is at time 100 with occupancy 1000, the log
     * duration is 1000 and the param is 2.0, then a point at time 50 gives 1000 + 2.0 × 1000 ×
     * 0.05 = 1100. A point with occupancy 1050 is then kept, while one with 1200 is dropped.
     */
    private SortedSet<TimeVsOccupancy> lowestPointFilter(SortedSet<TimeVsOccupancy> pointsOfInterest)
    {
        SortedSet<TimeVsOccupancy> filtered = new TreeSet<TimeVsOccupancy>(new TimeSeriesComparator());
        ArrayList<TimeVsOccupancy> reversed = new ArrayList<TimeVsOccupancy>(pointsOfInterest);
        Collections.reverse(reversed);
        
        // The starting reference point uses maximal time and occupancy, which makes the first
        // threshold enormous. With a positive duration and parameter, the first point visited is
        // therefore kept.
        TimeVsOccupancy min = new TimeVsOccupancy(Double.MAX_VALUE, Long.MAX_VALUE, 0);
        
        double duration = super.getLogDuration();
        for (TimeVsOccupancy point : reversed) {
            // A gap that is large relative to the whole log widens the allowed rise. Points that
            // are close in time must come in under the last kept occupancy, or only slightly above
            // it.
            double timeDifferenceAsPercentageOfLogDuration = (min.getTime() - point.getTime()) / duration;
            double timeDifferenceScaledByMinOccupancy = min.getOccupancy() * timeDifferenceAsPercentageOfLogDuration;
            double threshold = min.getOccupancy() + (filterTuningParam * timeDifferenceScaledByMinOccupancy);
            
            if (point.getOccupancy() < threshold) {
                filtered.add(point);
                // Each kept point becomes the reference point for the next threshold, so the
                // points are judged against a chain of kept points rather than one global minimum.
                min = point;
            }
        }
        
        
        return filtered;
    }

    /**
     * For the times [10, 20, 30], the windows are the subsets bounded by 10 and 20 and by 20 and
     * 30, plus a final open-ended tail from 30. Following SortedSet semantics, the lower bound is
     * inclusive and the upper bound is exclusive. The windows are views over the sample set, not
     * copies.
     */
    private Collection<SortedSet<TimeVsOccupancy>> windowDataBetweenFullGC(SortedSet<TimeVsOccupancy> laterElements)
    {
        Collection<SortedSet<TimeVsOccupancy>> windows = new ArrayList<SortedSet<TimeVsOccupancy>>();
        // With zero or one recorded times, size() - 1 is at most 0, so this loop adds no bounded
        // windows.
        for (int i = 0; i < timesOfGCsOfInterest.size() - 1; i++) {
            // These probe points exist only as bounds for subSet. Their occupancy and pool size of
            // 0 play no part beyond what the comparator reads.
            TimeVsOccupancy upper = new TimeVsOccupancy(timesOfGCsOfInterest.get(i+1), 0, 0);
            TimeVsOccupancy lower = new TimeVsOccupancy(timesOfGCsOfInterest.get(i), 0, 0);
            try {
                SortedSet<TimeVsOccupancy> window = laterElements.subSet(lower, upper);
                windows.add(window);
            } catch (IllegalArgumentException iae) {
                // Bounds out of order; this window is skipped.
            }
        }
        // The last recorded time opens a window that takes in every later sample, so n recorded
        // times give at most n windows.
        if (timesOfGCsOfInterest.size() > 0) {
            TimeVsOccupancy upper = new TimeVsOccupancy(timesOfGCsOfInterest.get(timesOfGCsOfInterest.size() - 1), 0, 0);
            try {
                SortedSet<TimeVsOccupancy> window = laterElements.tailSet(upper);
                window.size();
                windows.add(window);
            } catch (IllegalArgumentException iae) {
                // Bound not accepted by the set; this window is skipped.
            }
        }
        return windows;
    }

    /**
     * Takes the lowest-occupancy sample from each non-empty window. Because the results go into a
     * sorted set, two windows whose minima the comparator ranks equal yield a single point.
     */
    private static SortedSet<TimeVsOccupancy> findRSS(Collection<SortedSet<TimeVsOccupancy>> windows)
    {
        SortedSet<TimeVsOccupancy> pointsOfInterest = new TreeSet<TimeVsOccupancy>(new TimeSeriesComparator());
        for (SortedSet<TimeVsOccupancy> window : windows) {
            int indexOfMin = indexOfMin(window);
            if (window.size() > 0) {
                // toArray returns elements in iteration order, so the position found by indexOfMin
                // selects the same element here.
                pointsOfInterest.add((TimeVsOccupancy)window.toArray()[indexOfMin]);
            } 
        }
        return pointsOfInterest;
    }

    /**
     * This is a linear scan for the lowest occupancy. Because the comparison is strict, a tie
     * keeps the earliest position: occupancies 30, 10, 10 give index 1. An empty window gives 0.
     */
    private static int indexOfMin(SortedSet<TimeVsOccupancy> window)
    {
        Iterator<TimeVsOccupancy> iter = window.iterator();
        long minVal = Long.MAX_VALUE;
        int minIndex = 0;
        int index = 0;
        while (iter.hasNext()) {
            long val = iter.next().getOccupancy();
            if (val < minVal) {
                minVal = val;
                minIndex = index;
            }
            index++;
        }
        return minIndex;
    }
    
    /**
     * This is the sampling path for full-type events. It stores the event time as a window bound
     * and the tenured occupancy after collection as a sample.
     */
    private void recordEvent(GenerationalGCPauseEvent event)
    {
        timesOfGCsOfInterest.add(event.getDateTimeStamp().getTimeStamp());
        captureLargestTenuredSize(event.getTenured().getSize());
        afterGcOccupancies.add(new TimeVsOccupancy(event.getDateTimeStamp().getTimeStamp(), event.getTenured().getOccupancyAfterCollection(), event.getTenured().getSize()));
        // A full-type event cancels any pending post-reset countdown, so no young collection is
        // sampled after it until the next ConcurrentReset.
        youngCollectionsToCollectAfterCMSReset = 0;
    }

    @Override
    public void record(InitialMark event) { timeOfCollectionEvent(event.getDateTimeStamp()); }

    @Override
    public void record(CMSRemark event) { timeOfCollectionEvent(event.getDateTimeStamp()); }

    @Override
    public void record(ConcurrentMark event) { timeOfCollectionEvent(event.getDateTimeStamp()); }

    @Override
    public void record(ConcurrentPreClean event) { timeOfCollectionEvent(event.getDateTimeStamp()); }

    @Override
    public void record(AbortablePreClean event) { timeOfCollectionEvent(event.getDateTimeStamp()); }

    /**
     * This is the countdown of young collections still to be sampled after a concurrent reset. It
     * is shared by the four sampling young-event overloads and by recordEvent.
     */
    private int youngCollectionsToCollectAfterCMSReset = 0;
    
    @Override
    public void record(ConcurrentReset event)
    {
        timeOfCollectionEvent(event.getDateTimeStamp());
        // The next five sampling young events are recorded as samples and as window bounds.
        youngCollectionsToCollectAfterCMSReset = 5;
    }

    @Override
    public void record(ConcurrentSweep event) { timeOfCollectionEvent(event.getDateTimeStamp()); }

    @Override
    public void record(ConcurrentModeFailure event)
    {
        timeOfCollectionEvent(event.getDateTimeStamp());
        recordEvent(event);
    }

    @Override
    public void record(ConcurrentModeInterrupted event)
    {
        timeOfCollectionEvent(event.getDateTimeStamp());
        recordEvent(event);
    }

    @Override
    public void record(FullGC event)
    {
        timeOfCollectionEvent(event.getDateTimeStamp());
        recordEvent(event);
    }

    @Override
    public void record(PSFullGC event)
    {
        timeOfCollectionEvent(event.getDateTimeStamp());
        recordEvent(event);
    }

    @Override
    public void record(SystemGC event)
    {
        timeOfCollectionEvent(event.getDateTimeStamp());
        recordEvent(event);
    }

    @Override
    public void record(DefNew event)
    {
        timeOfCollectionEvent(event.getDateTimeStamp());
        // The post-decrement tests the old value. After a reset, the counter reads 5, 4, 3, 2 and
        // 1 on the next five events, which are sampled, and 0 on the sixth, which is not. Every
        // young event still decrements the counter, so it keeps falling below 0.
        if (youngCollectionsToCollectAfterCMSReset-- > 0) {
            timesOfGCsOfInterest.add(event.getDateTimeStamp().getTimeStamp());
            captureLargestTenuredSize(event.getTenured().getSize());
            afterGcOccupancies.add(new TimeVsOccupancy(event.getDateTimeStamp().getTimeStamp(), event.getTenured().getOccupancyAfterCollection(), event.getTenured().getSize()));
        }
    }

    @Override
    public void record(ParNew event)
    {
        timeOfCollectionEvent(event.getDateTimeStamp());
        if (youngCollectionsToCollectAfterCMSReset-- > 0) {
            timesOfGCsOfInterest.add(event.getDateTimeStamp().getTimeStamp());
            captureLargestTenuredSize(event.getTenured().getSize());
            afterGcOccupancies.add(new TimeVsOccupancy(event.getDateTimeStamp().getTimeStamp(), event.getTenured().getOccupancyAfterCollection(), event.getTenured().getSize()));
        }
    }

    @Override
    public void record(ParNewPromotionFailed event)
    {
        timeOfCollectionEvent(event.getDateTimeStamp());
        if (youngCollectionsToCollectAfterCMSReset-- > 0) {
            timesOfGCsOfInterest.add(event.getDateTimeStamp().getTimeStamp());
            captureLargestTenuredSize(event.getTenured().getSize());
            afterGcOccupancies.add(new TimeVsOccupancy(event.getDateTimeStamp().getTimeStamp(), event.getTenured().getOccupancyAfterCollection(), event.getTenured().getSize()));
        }
    }

    /**
     * PSYoungGen events are never sampled and do not touch the young countdown.
     */
    @Override
    public void record(PSYoungGen event) { timeOfCollectionEvent(event.getDateTimeStamp()); }

    @Override
    public void record(YoungGC event)
    {
        timeOfCollectionEvent(event.getDateTimeStamp());
        if (youngCollectionsToCollectAfterCMSReset-- > 0) {
            timesOfGCsOfInterest.add(event.getDateTimeStamp().getTimeStamp());
            captureLargestTenuredSize(event.getTenured().getSize());
            afterGcOccupancies.add(new TimeVsOccupancy(event.getDateTimeStamp().getTimeStamp(), event.getTenured().getOccupancyAfterCollection(), event.getTenured().getSize()));
        }
    }
}
