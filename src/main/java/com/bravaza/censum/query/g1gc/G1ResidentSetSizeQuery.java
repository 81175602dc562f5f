/*
 * Estimates a resident-set-size curve for a G1 log from the tenured pool occupancy, or the heap
 * occupancy when tenured is not valid, measured after a collection. Full and system GCs always
 * record a point and a window boundary, and a cleanup arms a countdown that lets the next five
 * young or mixed collections record points too; an initial-mark collection disarms it. The record
 * overloads fill afterGcOccupancies and timesOfGCsOfInterest, and report() then cuts the points
 * into windows between the recorded times, keeps the lowest point of each window, and filters
 * those minima unless filtering is turned off. The result is computed once and cached in rss, so
 * every event should be recorded before the first report() call.
 */
package com.bravaza.censum.query.g1gc;

import com.bravaza.censum.analytics.summary.TimeSeriesComparator;
import com.bravaza.censum.event.MemoryPoolSummary;
import com.bravaza.censum.event.g1gc.ConcurrentScanRootRegion;
import com.bravaza.censum.event.g1gc.G1Cleanup;
import com.bravaza.censum.event.g1gc.G1ConcurrentCleanup;
import com.bravaza.censum.event.g1gc.G1ConcurrentMark;
import com.bravaza.censum.event.g1gc.G1FullGC;
import com.bravaza.censum.event.g1gc.G1GCPauseEvent;
import com.bravaza.censum.event.g1gc.G1Mixed;
import com.bravaza.censum.event.g1gc.G1Remark;
import com.bravaza.censum.event.g1gc.G1SystemGC;
import com.bravaza.censum.event.g1gc.G1Young;
import com.bravaza.censum.event.g1gc.G1YoungInitialMark;
import com.bravaza.censum.query.G1Query;
import com.bravaza.censum.query.generational.TimeVsOccupancy;
import com.bravaza.censum.query.shared.ResidentSetSizeReport;
import com.bravaza.censum.util.DateTimeStamp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class G1ResidentSetSizeQuery extends G1Query<ResidentSetSizeReport> {

    /**
     * Sentinel value for the filtering parameter: when it is passed, report() keeps the per-window
     * minima as they are and skips lowestPointFilter.
     */
    public static final double NO_FILTERING = Double.MAX_VALUE;
    /**
     * The set is ordered by TimeSeriesComparator, and as a TreeSet it stores only one of any two
     * points that comparator ranks equal.
     */
    private SortedSet<TimeVsOccupancy> afterGcOccupancies = new TreeSet<TimeVsOccupancy>(new TimeSeriesComparator());
    /**
     * Times are kept in recording order, and each adjacent pair of them bounds one window.
     */
    private List<Double> timesOfGCsOfInterest = new ArrayList<Double>();
    private SortedSet<TimeVsOccupancy> rss;
    private long largestPoolSize = 0;
    /**
     * This is k in the threshold formula of lowestPointFilter, with a default of 2.0.
     */
    private double filterTuningParam = 2.0;

    public G1ResidentSetSizeQuery() {
        super();
    }

    public G1ResidentSetSizeQuery(double filteringParameter) {
        super();
        this.filterTuningParam = filteringParameter;
    }

    public void setFilteringParameter(double filteringParameter) {
        this.filterTuningParam = filteringParameter;
    }

    @Override
    public String getName() {
        return "G1 Resident Set Size";
    }

    @Override
    public ResidentSetSizeReport report() {
        // The result is computed only while rss is null, so events recorded after the first
        // report() call do not change it.
        if(rss == null) {
            Collection<SortedSet<TimeVsOccupancy>> windows = windowDataBetweenFullGC(afterGcOccupancies);
            SortedSet<TimeVsOccupancy> pointsOfInterest = findRSS(windows);

            if(filterTuningParam != NO_FILTERING) {
                rss = lowestPointFilter(pointsOfInterest);
            } else {
                rss = pointsOfInterest;
            }
        }

        return new ResidentSetSizeReport(rss, largestPoolSize, getLogDuration());
    }


    /**
     * Keeps the running maximum of the pool sizes seen, in whatever unit getSize returns.
     */
    private void captureLargestPoolSize(long poolSizeInKB) {
        if(poolSizeInKB > largestPoolSize) {
            largestPoolSize = poolSizeInKB;
        }
    }


    /**
     * Walks the minima from the latest to the earliest and keeps each point that lies under a
     * threshold set by the last kept point. Example: with duration 100 and k 2, a last kept point
     * at time 80 with occupancy 1000 and a candidate at time 30 give x = 0.5 and a threshold of
     * 1000 + 2*1000*0.5 = 2000, so an occupancy of 1500 is kept and becomes the new reference
     * point.
     */
    private SortedSet<TimeVsOccupancy> lowestPointFilter(SortedSet<TimeVsOccupancy> pointsOfInterest) {
        SortedSet<TimeVsOccupancy> filtered = new TreeSet<TimeVsOccupancy>(new TimeSeriesComparator());

        // need to iterate in reverse
        ArrayList<TimeVsOccupancy> reversed = new ArrayList<TimeVsOccupancy>(pointsOfInterest);
        // The TreeSet iterates in ascending comparator order, so reversing the copy makes the loop
        // start from the end of the log.
        Collections.reverse(reversed);

        // This starting sentinel has the largest time and occupancy, which makes the threshold for
        // the first point visited very large, so that point normally starts the chain of kept
        // points.
        TimeVsOccupancy min = new TimeVsOccupancy(Double.MAX_VALUE, Long.MAX_VALUE, 0L);
        // The log duration from the superclass is the denominator that turns a time gap into a
        // fraction x.
        double duration = super.getLogDuration();

        for (TimeVsOccupancy point : reversed) {

            // a point is kept if its occupancy is below   y + k*y*x
            //   where:
            //     k is the filterTuningParam
            //     y is the occupancy of the last kept point
            //     x is the ratio of the time difference from the last kept point
            //       to log duration
            double timeDifferenceAsPercentageOfLogDuration = (min.getTime() - point.getTime()) / duration;
            double timeDifferenceScaledByMinOccupancy = (min.getOccupancy() * timeDifferenceAsPercentageOfLogDuration);
            double threshold = min.getOccupancy() + filterTuningParam*timeDifferenceScaledByMinOccupancy;

            // The comparison is strict, so a point whose occupancy equals the threshold is
            // dropped.
            if(point.getOccupancy() < threshold) {
                filtered.add(point);
                min = point;
            }
        }

        return filtered;
    }



    /**
     * Builds half-open windows [t(i), t(i+1)) from adjacent times of interest, plus one open-ended
     * tail window from the last time. For example, times 10, 50 and 90 give the windows [10,50),
     * [50,90) and [90, end]. The bounds are probe points that carry only a time, and the returned
     * sets are views backed by laterElements.
     */
    private Collection<SortedSet<TimeVsOccupancy>> windowDataBetweenFullGC(SortedSet<TimeVsOccupancy> laterElements) {
        Collection<SortedSet<TimeVsOccupancy>> windows = new ArrayList<SortedSet<TimeVsOccupancy>>();

        for(int i=0; i < timesOfGCsOfInterest.size()-1; i++ ) {
            TimeVsOccupancy upper = new TimeVsOccupancy(timesOfGCsOfInterest.get(i+1), 0L, 0L);
            TimeVsOccupancy lower = new TimeVsOccupancy(timesOfGCsOfInterest.get(i), 0L, 0L);

            // subSet throws IllegalArgumentException when the lower bound ranks after the upper
            // one, as happens when a later time was recorded before an earlier one; that pair then
            // simply yields no window.
            try {
                SortedSet<TimeVsOccupancy> window = laterElements.subSet(lower, upper);
                windows.add(window);

            } catch(IllegalArgumentException ignored) {
            }
        }

        if(timesOfGCsOfInterest.size() > 0) {
            TimeVsOccupancy upper = new TimeVsOccupancy(timesOfGCsOfInterest.get(timesOfGCsOfInterest.size()-1), 0L, 0L);
            try {
                SortedSet<TimeVsOccupancy> window = laterElements.tailSet(upper);
                window.size(); // dummy read
                windows.add(window);

            } catch(IllegalArgumentException ignored) {
            }

        }

        return windows;
    }


    /**
     * Takes the lowest-occupancy point of each non-empty window; because the result is a sorted
     * set, minima that rank equal collapse into one.
     */
    private static SortedSet<TimeVsOccupancy> findRSS(Collection<SortedSet<TimeVsOccupancy>> windows) {
        SortedSet<TimeVsOccupancy> pointsOfInterest = new TreeSet<TimeVsOccupancy>(new TimeSeriesComparator());

        for(SortedSet<TimeVsOccupancy> window : windows) {
            // indexOfMin returns 0 for an empty window, so the size check below is what stops
            // toArray()[0] from failing; toArray follows iteration order, so the index matches.
            int indexOfMin = indexOfMin(window);

            if(window.size() > 0) {
                pointsOfInterest.add((TimeVsOccupancy) window.toArray()[indexOfMin]);
            }
        }

        return pointsOfInterest;
    }


    /**
     * Because the comparison is strict, ties go to the earliest point in iteration order, and an
     * empty window gives 0.
     */
    private static int indexOfMin(SortedSet<TimeVsOccupancy> window) {
        Iterator<TimeVsOccupancy> iter = window.iterator();
        long minVal = Long.MAX_VALUE;
        int minIndex = 0;
        int index = 0;

        while(iter.hasNext()) {
            long val = iter.next().getOccupancy();
            if(val < minVal) {
                minVal = val;
                minIndex = index;
            }

            index++;
        }

        return minIndex;
    }


    /**
     * Returns one row of [time, occupancy] per point in iteration order; an empty collection gives
     * a zero-length array rather than rows of width 2.
     */
    public static double[][] toArrays(Collection<TimeVsOccupancy> data) {
        int xDimension = data.size();

        if(xDimension == 0) {
            return new double[][] {};
        }

        double[][] out = new double[xDimension][2];
        Iterator<TimeVsOccupancy> iter = data.iterator();

        for(int x=0; x < xDimension; x++) {
            TimeVsOccupancy point = iter.next();
            out[x] = new double[] {point.getTime(), point.getOccupancy()};
        }

        return out;
    }


    private DateTimeStamp firstCollection = null;
    private DateTimeStamp lastCollection;

    /**
     * The first timestamp seen is set once and then kept, while the last one is overwritten on
     * every event. The G1Query base keeps the same window for getLogDuration.
     */
    private void updateClock(DateTimeStamp now) {
        if(firstCollection == null) {
            firstCollection = now;
        }

        lastCollection = now;
        timeOfCollectionEvent(now);
    }


    /**
     * Full and system GCs always add both a window boundary and an occupancy point, whatever state
     * the countdown is in.
     */
    private void recordEvent(G1GCPauseEvent event) {
        updateClock(event.getDateTimeStamp());
        timesOfGCsOfInterest.add(event.getDateTimeStamp().getTimeStamp());
        MemoryPoolSummary memoryPool = event.getTenured().isValid() ? event.getTenured() : event.getHeap();
        captureLargestPoolSize(memoryPool.getSize());
        afterGcOccupancies.add(new TimeVsOccupancy(event.getDateTimeStamp().getTimeStamp(), memoryPool.getOccupancyAfterCollection(), memoryPool.getSize()));
        youngCollectionsToCollectAfterCMSReset = 0;
    }

    private int youngCollectionsToCollectAfterCMSReset = 0;
    private int numberOfYoungCyclesToCollect = 0; // Set by a cleanup, counted down by the following young and mixed collections

    @Override
    public void record(G1Young event) {
        updateClock(event.getDateTimeStamp());
        // The counter is post-decremented: after a cleanup sets it to 5, the checks see 5, 4, 3, 2
        // and 1, so five collections are recorded, and it then keeps falling below zero on each
        // later collection.
        if(numberOfYoungCyclesToCollect-- > 0) {
            timesOfGCsOfInterest.add(event.getDateTimeStamp().getTimeStamp());
            MemoryPoolSummary memoryPool = event.getTenured().isValid() ? event.getTenured() : event.getHeap();
            captureLargestPoolSize(memoryPool.getSize());
            afterGcOccupancies.add(new TimeVsOccupancy(event.getDateTimeStamp().getTimeStamp(), memoryPool.getOccupancyAfterCollection(), memoryPool.getSize()));
        }
    }

    @Override
    public void record(G1YoungInitialMark event) {
        updateClock(event.getDateTimeStamp());
        // Disarms the countdown, so the young and mixed collections that follow record nothing
        // until the next cleanup.
        numberOfYoungCyclesToCollect = 0;
    }

    @Override
    public void record(G1Mixed event) {
        updateClock(event.getDateTimeStamp());
        if(numberOfYoungCyclesToCollect-- > 0) {
            timesOfGCsOfInterest.add(event.getDateTimeStamp().getTimeStamp());
            MemoryPoolSummary memoryPool = event.getTenured().isValid() ? event.getTenured() : event.getHeap();
            captureLargestPoolSize(memoryPool.getSize());
            afterGcOccupancies.add(new TimeVsOccupancy(event.getDateTimeStamp().getTimeStamp(), memoryPool.getOccupancyAfterCollection(), memoryPool.getSize()));
        }
    }

    @Override
    public void record(G1FullGC event) {
        recordEvent(event);
    }

    @Override
    public void record(G1SystemGC event) {
        recordEvent(event);
    }

    @Override
    public void record(G1ConcurrentMark event) {
        updateClock(event.getDateTimeStamp());
    }

    @Override
    public void record(G1Remark event) {
        updateClock(event.getDateTimeStamp());
    }

    @Override
    public void record(G1ConcurrentCleanup event) {
        updateClock(event.getDateTimeStamp());
        // Re-arms the countdown to 5 only while it is still positive, that is, while collections
        // after a cleanup are still being recorded.
        if (numberOfYoungCyclesToCollect > 0) {
            numberOfYoungCyclesToCollect = 5;
        }
    }

    @Override
    public void record(G1Cleanup event) {
        updateClock(event.getDateTimeStamp());
        // Arms the countdown unconditionally, even when earlier collections are still being
        // recorded.
        numberOfYoungCyclesToCollect = 5;
    }

    @Override
    public void record(ConcurrentScanRootRegion event) {
        updateClock(event.getDateTimeStamp());
    }
}
