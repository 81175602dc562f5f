/*
 * Builds the time series behind a heap-activity view of a generational GC log. These cover heap
 * and tenured occupancy, sizes, memory recovered, amounts promoted, pause lengths, percentage of
 * time paused, allocation rate and running allocation total. Per-type series live in maps keyed by
 * GarbageCollectionTypes and are created lazily by getSeriesFor, which also records the type in
 * gcTypes. Pause overrides call the helpers in a fixed order (times, occupancy, allocation, pause)
 * because the allocation step reads timePreviousGCEnded and the pause step then advances it.
 * Concurrent phases only widen the first/last time span.
 */
package com.bravaza.censum.query.generational;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.event.GarbageCollectionTypes;
import com.bravaza.censum.event.MemoryPoolSummary;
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
import com.bravaza.censum.event.generational.GenerationalGCEvent;
import com.bravaza.censum.event.generational.GenerationalGCPauseEvent;
import com.bravaza.censum.event.generational.InitialMark;
import com.bravaza.censum.event.generational.PSFullGC;
import com.bravaza.censum.event.generational.PSYoungGen;
import com.bravaza.censum.event.generational.ParNew;
import com.bravaza.censum.event.generational.ParNewPromotionFailed;
import com.bravaza.censum.event.generational.SystemGC;
import com.bravaza.censum.event.generational.YoungGC;
import com.bravaza.censum.query.GenerationalHeapQuery;
import com.bravaza.censum.query.jvm.LogDurationReport;

import java.util.HashMap;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GenerationalHeapActivityQuery extends GenerationalHeapQuery<GenerationalHeapActivityReport> {

    private static final Logger logger = Logger.getLogger(GenerationalHeapActivityQuery.class.getName());

    /**
     * Each map holds one series per collection type. An entry appears only once an event of that
     * type has produced a point for it, so an absent key means no data rather than zero.
     */
    private HashMap<GarbageCollectionTypes, CensumXYSeries> heapUsageBeforeGC = new HashMap<GarbageCollectionTypes, CensumXYSeries>();

    private HashMap<GarbageCollectionTypes, CensumXYSeries> heapUsageAfterGC = new HashMap<GarbageCollectionTypes, CensumXYSeries>();

    private CensumXYSeries heapOccupancyAfterCollection = new CensumXYSeries("Heap After GC");

    private CensumXYSeries heapSize = new CensumXYSeries("Heap Size");

    private HashMap<GarbageCollectionTypes, CensumXYSeries> tenuredOccupancyAfterGC = new HashMap<GarbageCollectionTypes, CensumXYSeries>();

    private HashMap<GarbageCollectionTypes, CensumXYSeries> tenuredOccupancyBeforeGC = new HashMap<GarbageCollectionTypes, CensumXYSeries>();

    private CensumXYSeries tenuredSize = new CensumXYSeries("Tenured Size");

    private HashMap<GarbageCollectionTypes, CensumXYSeries> heapRecovered = new HashMap<GarbageCollectionTypes, CensumXYSeries>();

    private HashMap<GarbageCollectionTypes, CensumXYSeries> bytesPromoted = new HashMap<GarbageCollectionTypes, CensumXYSeries>();

    private HashMap<GarbageCollectionTypes, CensumXYSeries> stwPause = new HashMap<GarbageCollectionTypes, CensumXYSeries>();

    private HashMap<GarbageCollectionTypes, CensumXYSeries> percentTimeInGC = new HashMap<GarbageCollectionTypes, CensumXYSeries>();

    private CensumXYSeries aggregateAllocations = new CensumXYSeries("Aggregate Allocations");

    private CensumXYSeries allocationRate = new CensumXYSeries("Allocation Rate");

    private CensumXYSeries oneMinuteRunningAverage = new CensumXYSeries("1 Minute Running Average");

    private long oneMinuteRunningTotal = 0;

    private CensumXYSeries fiveMinuteRunningAverage = new CensumXYSeries("5 Minute Running Average");

    private long fiveMinuteRunningTotal = 0;

    private CensumXYSeries fifteenMinuteRunningAverage = new CensumXYSeries("15 Minute Running Average");

    private long fifteenMinuteRunningTotal = 0;

    /**
     * Union of the collection types for which getSeriesFor has created a series. Concurrent-phase
     * types never enter it because their overrides never call getSeriesFor.
     */
    private HashSet<GarbageCollectionTypes> gcTypes = new HashSet<GarbageCollectionTypes>();

    /**
     * Running sum of non-negative allocation deltas, plotted point by point into
     * aggregateAllocations.
     */
    private long aggregateAllocation = 0;

    /**
     * Baseline for the next allocation delta. It is updated only by
     * recordAllocationAndRecoveryStatistics, so events that skip that helper leave it untouched.
     */
    private long previousTotalHeapOccupancyAfterCollection = 0l;
    private long previousTenuredOccupancyAfterCollection = 0;

    /**
     * Starts at Double.MAX_VALUE so the first event's timestamp always replaces it. With no events
     * at all, report passes MAX_VALUE as the start and 0 as the end.
     */
    private double timeOfFirstGC = Double.MAX_VALUE;

    /**
     * End time (timestamp plus duration) of the last pause seen. It is shared by the allocation
     * interval and the percent-in-GC window, and stays 0 before the first pause, so the first
     * window runs from time zero.
     */
    private double timePreviousGCEnded = 0d;

    private double timeOfLastGC = 0d;

    /**
     * Minimum and maximum are tracked independently, so events arriving out of order still give
     * the full span; pause and concurrent events both pass through here.
     */
    private void recordTimeOfCollection(final GenerationalGCEvent collection) {
        if (collection.getDateTimeStamp().getTimeStamp() < timeOfFirstGC) {
            timeOfFirstGC = collection.getDateTimeStamp().getTimeStamp();
        }

        if (collection.getDateTimeStamp().getTimeStamp() > timeOfLastGC) {
            timeOfLastGC = collection.getDateTimeStamp().getTimeStamp();
        }
    }

    private void recordHeapOccupancyAndSize(final GenerationalGCPauseEvent event) {
        // Before/after heap points go to this event's type series. getHeap is dereferenced without
        // a check, so any event passed here must carry a heap summary.
        CensumXYSeries series = getSeriesFor(event, heapUsageBeforeGC);
        series.add(event.getDateTimeStamp().getTimeStamp(), event.getHeap().getOccupancyBeforeCollection());

        series = getSeriesFor(event, heapUsageAfterGC);
        series.add(event.getDateTimeStamp().getTimeStamp(), event.getHeap().getOccupancyAfterCollection());

        MemoryPoolSummary tenured = event.getTenured();
        // Tenured data is optional. When it is absent, the two tenured occupancy series and
        // tenuredSize get no point for this event and can end up shorter than the heap series.
        if (tenured != null) {
            series = getSeriesFor(event, tenuredOccupancyAfterGC);
            series.add(event.getDateTimeStamp().getTimeStamp(), tenured.getOccupancyAfterCollection());

            series = getSeriesFor(event, tenuredOccupancyBeforeGC);
            series.add(event.getDateTimeStamp().getTimeStamp(), tenured.getOccupancyBeforeCollection());

            tenuredSize.add(event.getDateTimeStamp().getTimeStamp(), tenured.getSize());
        }

        // These two series are not split by type, so all pause types share one combined line.
        heapOccupancyAfterCollection.add(event.getDateTimeStamp().getTimeStamp(), event.getHeap().getOccupancyAfterCollection());

        heapSize.add(event.getDateTimeStamp().getTimeStamp(), event.getHeap().getSize());
    }

    private void recordAllocationAndRecoveryStatistics(final GenerationalGCPauseEvent event) {

        // Allocation since the last recorded collection: 300 after the previous collection and 800
        // before this one gives 500. The interval runs from the end of the previous pause to this
        // event's start, so it must be read before recordPauseEventAndResetValuesForNextEvent
        // moves timePreviousGCEnded forward.
        long bytesAllocated = event.getHeap().getOccupancyBeforeCollection() - previousTotalHeapOccupancyAfterCollection;
        double interval = event.getDateTimeStamp().getTimeStamp() - timePreviousGCEnded;

        // a negative or zero time since the previous GC ended cannot give an allocation rate - assume one second
        if (interval <= 0) {
            logger.log(Level.WARNING, "Mutator thread runtime" + interval + " <= 0 seconds, set to 1");
            interval = 1d;
        }

        // A negative delta, where occupancy dropped between collections, adds no rate point and
        // nothing to the total. Otherwise 500 over an interval of 2.0 gives a rate point of 250.
        if (bytesAllocated >= 0) {
            allocationRate.add(event.getDateTimeStamp().getTimeStamp(), bytesAllocated / interval);
            aggregateAllocation += bytesAllocated;

            aggregateAllocations.add(event.getDateTimeStamp().getTimeStamp(), aggregateAllocation);
        } else {
            bytesAllocated = 0;
        }

        // Only positive recovery is plotted, so collections that freed nothing leave no point in
        // heapRecovered.
        long bytesRecovered = event.getHeap().kBytesRecovered();
        if (bytesRecovered > 0) {
            CensumXYSeries series = getSeriesFor(event, heapRecovered);
            series.add(event.getDateTimeStamp().getTimeStamp(), bytesRecovered);
        }

        MemoryPoolSummary tenured = event.getTenured();
        if (event.getTenured() != null) {
            // A negative tenured delta is negated and recorded as the promoted amount, so -40
            // gives 40. A zero or positive delta records nothing.
            long changeInOccupancy = tenured.kByteDelta();
            if (changeInOccupancy < 0) {
                recordPromoted(event, -changeInOccupancy);
            }
        }

        // Becomes the baseline subtracted from the next event's before-collection occupancy.
        previousTotalHeapOccupancyAfterCollection = event.getHeap().getOccupancyAfterCollection();
    }

    /**
     * Zero or negative amounts are ignored, so a type only gains a promotion series once something
     * has been recorded as promoted.
     */
    private void recordPromoted(final GenerationalGCPauseEvent event, final long promoted) {
        if (promoted > 0) {
            CensumXYSeries series = getSeriesFor(event, bytesPromoted);
            series.add(event.getDateTimeStamp().getTimeStamp(), promoted);
        }
    }

    private void recordPauseEventAndResetValuesForNextEvent(final GenerationalGCPauseEvent event) {
        CensumXYSeries series = getSeriesFor(event, stwPause);
        series.add(event.getDateTimeStamp().getTimeStamp(), event.getDuration());

        series = getSeriesFor(event, percentTimeInGC);
        // Pause share of the window from the previous pause's end to this pause's end. With the
        // previous pause ending at 10.0 and this one at 19.5 lasting 0.5, this gives 0.5 / 10.0 =
        // 0.05, plotted as 5.
        double currentPercentTimeInGC =
                event.getDuration() / (event.getDateTimeStamp().getTimeStamp() + event.getDuration() - timePreviousGCEnded);

        // Capped at 100 for when the window is shorter than the pause. A pause at 9.9 lasting 0.5
        // after one ending at 10.0 gives 0.5 / 0.4 = 1.25 before the cap.
        series.add(event.getDateTimeStamp().getTimeStamp(), ( (currentPercentTimeInGC > 1d ? 1d : currentPercentTimeInGC) * 100d));

        // Advanced last, after both the allocation interval and the percentage above have used the
        // old value.
        timePreviousGCEnded = event.getDateTimeStamp().getTimeStamp() + event.getDuration();
    }

    @Override
    public GenerationalHeapActivityReport report() {
        // Span from the earliest to the latest event timestamp, concurrent phases included.
        LogDurationReport duration = new LogDurationReport(timeOfFirstGC, timeOfLastGC);

        return new GenerationalHeapActivityReport(
                heapUsageBeforeGC,
                heapUsageAfterGC,
                heapOccupancyAfterCollection,
                tenuredOccupancyAfterGC,
                tenuredOccupancyBeforeGC,
                tenuredSize,
                heapRecovered,
                bytesPromoted,
                heapSize,
                stwPause,
                percentTimeInGC,
                aggregateAllocations,
                gcTypes,
                allocationRate,
                duration);
    }

    /**
     * Lazily creates the series for the event's type, labelled from the type, and registers the
     * type in gcTypes. Every per-type map goes through here, so gcTypes covers the keys of all of
     * them.
     */
    private CensumXYSeries getSeriesFor(final GenerationalGCPauseEvent collection, final HashMap<GarbageCollectionTypes, CensumXYSeries> dataSeries) {
        CensumXYSeries series = dataSeries.get(collection.getGarbageCollectionType());
        if (series == null) {
            series = new CensumXYSeries(collection.getGarbageCollectionType().getLabel());
            dataSeries.put(collection.getGarbageCollectionType(), series);
            gcTypes.add(collection.getGarbageCollectionType());
        }
        return series;
    }

    /**
     * InitialMark and CMSRemark record occupancy and pause but skip the allocation step. They add
     * no allocation, recovery or promotion points and leave the occupancy baseline alone, yet
     * their pauses still advance timePreviousGCEnded.
     */
    @Override
    public void record(InitialMark event) {
        recordTimeOfCollection(event);
        recordHeapOccupancyAndSize(event);
        recordPauseEventAndResetValuesForNextEvent(event);
    }

    /**
     * Concurrent phases only widen the first/last time span. They add no series points and leave
     * timePreviousGCEnded unchanged.
     */
    @Override
    public void record(ConcurrentMark event) {
        recordTimeOfCollection(event);
    }

    @Override
    public void record(ConcurrentPreClean event) {
        recordTimeOfCollection(event);
    }

    @Override
    public void record(AbortablePreClean event) {
        recordTimeOfCollection(event);
    }

    @Override
    public void record(CMSRemark event) {
        recordTimeOfCollection(event);
        recordHeapOccupancyAndSize(event);
        recordPauseEventAndResetValuesForNextEvent(event);
    }

    @Override
    public void record(ConcurrentSweep event) {
        recordTimeOfCollection(event);
    }

    @Override
    public void record(ConcurrentReset event) {
        recordTimeOfCollection(event);
    }

    /**
     * Full pause handling: the allocation step must come before the pause step, which moves
     * timePreviousGCEnded to this pause's end.
     */
    @Override
    public void record(ConcurrentModeFailure event) {
        recordTimeOfCollection(event);
        recordHeapOccupancyAndSize(event);
        recordAllocationAndRecoveryStatistics(event);
        recordPauseEventAndResetValuesForNextEvent(event);
    }

    @Override
    public void record(ConcurrentModeInterrupted event) {
        recordTimeOfCollection(event);
        recordHeapOccupancyAndSize(event);
        recordAllocationAndRecoveryStatistics(event);
        recordPauseEventAndResetValuesForNextEvent(event);
    }

    @Override
    public void record(FullGC event) {
        recordTimeOfCollection(event);
        recordHeapOccupancyAndSize(event);
        recordAllocationAndRecoveryStatistics(event);
        recordPauseEventAndResetValuesForNextEvent(event);
    }

    @Override
    public void record(PSFullGC event) {
        recordTimeOfCollection(event);
        recordHeapOccupancyAndSize(event);
        recordAllocationAndRecoveryStatistics(event);
        recordPauseEventAndResetValuesForNextEvent(event);
    }

    @Override
    public void record(SystemGC event) {
        recordTimeOfCollection(event);
        recordHeapOccupancyAndSize(event);
        recordAllocationAndRecoveryStatistics(event);
        recordPauseEventAndResetValuesForNextEvent(event);
    }

    @Override
    public void record(YoungGC event) {
        recordTimeOfCollection(event);
        recordHeapOccupancyAndSize(event);
        recordAllocationAndRecoveryStatistics(event);
        recordPauseEventAndResetValuesForNextEvent(event);
    }

    @Override
    public void record(DefNew event) {
        recordTimeOfCollection(event);
        recordHeapOccupancyAndSize(event);
        recordAllocationAndRecoveryStatistics(event);
        recordPauseEventAndResetValuesForNextEvent(event);
    }

    @Override
    public void record(ParNew event) {
        recordTimeOfCollection(event);
        recordHeapOccupancyAndSize(event);
        recordAllocationAndRecoveryStatistics(event);
        recordPauseEventAndResetValuesForNextEvent(event);
    }

    /**
     * Like InitialMark, promotion failures skip allocation, recovery and promotion statistics
     * while still contributing occupancy and pause points.
     */
    @Override
    public void record(ParNewPromotionFailed event) {
        recordTimeOfCollection(event);
        recordHeapOccupancyAndSize(event);
        recordPauseEventAndResetValuesForNextEvent(event);
    }

    @Override
    public void record(PSYoungGen event) {
        recordTimeOfCollection(event);
        recordHeapOccupancyAndSize(event);
        recordAllocationAndRecoveryStatistics(event);
        recordPauseEventAndResetValuesForNextEvent(event);
    }

}
