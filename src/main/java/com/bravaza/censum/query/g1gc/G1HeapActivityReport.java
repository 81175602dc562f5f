/*
 * Builds chart series from G1 collection events, with each point keyed by the event's timestamp.
 * Some are single series; others are kept per collection type in maps, where get creates each
 * series on first use. The package-level update methods carry state between calls: the previous
 * heap summary, when the previous collection and pause ended, and running totals of allocation and
 * pause time. Events must therefore arrive in time order for the derived rates, percentages and
 * totals to be right. The public accessors hand the series to readers, some as copied lists and
 * some as live map views.
 */
package com.bravaza.censum.query.g1gc;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.event.GarbageCollectionTypes;
import com.bravaza.censum.event.MemoryPoolSummary;
import com.bravaza.censum.event.g1gc.G1GCPauseEvent;
import com.bravaza.censum.query.Report;
import com.bravaza.censum.util.DateTimeStamp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

public class G1HeapActivityReport implements Report {
    private static final Logger LOGGER = Logger.getLogger(G1HeapActivityReport.class.getName());
    
    public String getName() {
        return "G1GC Summary";
    }

    /**
     * Only collectMemoryPoolSizes feeds the eden and tenured size and percent series. Only
     * updateMemoryPoolSizeAndOccupancies feeds heapSizeAfterCollection, which alone decides
     * isEmpty.
     */
    private CensumXYSeries edenSizeAfterCollection = new CensumXYSeries("Eden Size");
    private CensumXYSeries tenuredSizeAfterCollection = new CensumXYSeries("Tenured Size");
    private CensumXYSeries heapSizeAfterCollection = new CensumXYSeries("Heap Size");
    private CensumXYSeries edenPercentSizeAfterCollection = new CensumXYSeries("Eden % Size");
    private CensumXYSeries tenuredPercentSizeAfterCollection = new CensumXYSeries("Tenured % Size");

    /**
     * Each map holds one series per collection type, created by get on first use and labelled with
     * that type's label.
     */
    private ConcurrentHashMap<GarbageCollectionTypes,CensumXYSeries> occupanciesBeforeCollection = new ConcurrentHashMap<GarbageCollectionTypes,CensumXYSeries>();
    private ConcurrentHashMap<GarbageCollectionTypes,CensumXYSeries> occupanciesAfterCollection = new ConcurrentHashMap<GarbageCollectionTypes,CensumXYSeries>();
    private ConcurrentHashMap<GarbageCollectionTypes,CensumXYSeries> percentageOccupancyBeforeCollection = new ConcurrentHashMap<GarbageCollectionTypes,CensumXYSeries>();
    private ConcurrentHashMap<GarbageCollectionTypes,CensumXYSeries> tenuredUsageAfterGC = new ConcurrentHashMap<GarbageCollectionTypes,CensumXYSeries>();
    /**
     * Filled by updateTenuredStatistics, unlike tenuredSizeAfterCollection, which
     * collectMemoryPoolSizes fills.
     */
    private CensumXYSeries tenuredSize = new CensumXYSeries("Tenured Size");
    /**
     * Each point is the running sum of allocations so far, kept in aggregateAllocationsCache.
     */
    private CensumXYSeries aggregateAllocations = new CensumXYSeries("Allocations");
    private ConcurrentHashMap<GarbageCollectionTypes,CensumXYSeries> allocationRates = new ConcurrentHashMap<GarbageCollectionTypes,CensumXYSeries>();
    private ConcurrentHashMap<GarbageCollectionTypes,CensumXYSeries> recovered = new ConcurrentHashMap<GarbageCollectionTypes,CensumXYSeries>();
    private ConcurrentHashMap<GarbageCollectionTypes,CensumXYSeries> recoveryRates = new ConcurrentHashMap<GarbageCollectionTypes,CensumXYSeries>();
    private CensumXYSeries aggregatePauseTimes = new CensumXYSeries("Aggregate Pause Times");
    private ConcurrentHashMap<GarbageCollectionTypes,CensumXYSeries> pauseTimes = new ConcurrentHashMap<GarbageCollectionTypes,CensumXYSeries>();
    private ConcurrentHashMap<GarbageCollectionTypes,CensumXYSeries> percentTimeInGC = new ConcurrentHashMap<GarbageCollectionTypes,CensumXYSeries>();
    private ConcurrentHashMap<GarbageCollectionTypes,CensumXYSeries> referenceProcessingTimes = new ConcurrentHashMap<GarbageCollectionTypes,CensumXYSeries>();
    private ConcurrentHashMap<GarbageCollectionTypes,CensumXYSeries> startingStringVolumes = new ConcurrentHashMap<GarbageCollectionTypes,CensumXYSeries>();
    private ConcurrentHashMap<GarbageCollectionTypes,CensumXYSeries> endingStringVolumes = new ConcurrentHashMap<GarbageCollectionTypes,CensumXYSeries>();
    
    @Override
    public double getRuntimeDuration() {
        return 0;
    }

    @Override
    public boolean hasWarning() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        // Stays true until the first updateMemoryPoolSizeAndOccupancies call; the other update
        // methods do not affect it.
        return heapSizeAfterCollection.isEmpty();
    }
    
    /**
     * State carried from one update call to the next. previousHeapState starts as a summary built
     * from four zeros, so the first allocation figure is measured against it.
     */
    private MemoryPoolSummary previousHeapState = new MemoryPoolSummary(0, 0, 0, 0);
    private double timePreviousCollectionEnded = 0.0;
    private double timePreviousPauseEventEnded = 0.0;
    private long aggregateAllocationsCache = 0;
    private double aggregatePauseTimeCache = 0.0;

    void updateMemoryPoolSizeAndOccupancies(final DateTimeStamp timeStamp, final double pauseTime,
                final GarbageCollectionTypes gcType, final MemoryPoolSummary heap, final MemoryPoolSummary young) {
        // Mutator time is measured from the end of the previous pause, not its start: if the last
        // pause began at 10.0 and lasted 0.05, an event at 12.05 gives 2.0.
        final double mutatorRunTime = timeStamp.getTimeStamp() - timePreviousCollectionEnded;
        final long allocated = heap.kBytesAllocated(previousHeapState);
        aggregateAllocationsCache += allocated;
        final double allocationRate = estimatedAllocationRate(allocated, mutatorRunTime);
        // estimatedAllocationRate returns -1 while short intervals are being pooled and 0 for a
        // negative rate, so neither case adds a point.
        if (allocationRate > 0.0)
            get(allocationRates, gcType).add(timeStamp.getTimeStamp(), allocationRate);
        // The percentage below is computed in double arithmetic, so a zero heap size gives
        // Infinity or NaN rather than an exception.
        heapSizeAfterCollection.add(timeStamp.getTimeStamp(), heap.getSize());
        get(occupanciesBeforeCollection, gcType).add(timeStamp.getTimeStamp(), heap.getOccupancyBeforeCollection());
        get(occupanciesAfterCollection, gcType).add(timeStamp.getTimeStamp(), heap.getOccupancyAfterCollection());
        get(percentageOccupancyBeforeCollection, gcType).add(timeStamp.getTimeStamp(), 100.0 * heap.getOccupancyBeforeCollection() / heap.getSize());
        aggregateAllocations.add(timeStamp.getTimeStamp(), aggregateAllocationsCache);
        get(recovered, gcType).add(timeStamp.getTimeStamp(), heap.kBytesRecovered());
        // KBytes recovered per second of pause; a pause of no length gives no rate.
        if (pauseTime > 0.0)
            get(recoveryRates, gcType).add(timeStamp.getTimeStamp(), heap.kBytesRecovered() / pauseTime);
        // These two assignments must come last, since the lines above read the previous values.
        timePreviousCollectionEnded = timeStamp.getTimeStamp() + pauseTime;
        previousHeapState = heap;
    }

    void updateTenuredStatistics(final G1GCPauseEvent event) {
        final MemoryPoolSummary tenured = event.getTenured();
        // Events whose tenured summary is not valid add no point to either series.
        if (tenured.isValid()) {
            get(tenuredUsageAfterGC, event.getGarbageCollectionType()).add(event.getDateTimeStamp().getTimeStamp(), tenured.getOccupancyAfterCollection());
            tenuredSize.add(event.getDateTimeStamp().getTimeStamp(), tenured.getSize());
        }
    }
    
    void updateReferenceProcessingTimes(final DateTimeStamp timeStamp, final GarbageCollectionTypes gcType, final double processingTime) {
        get(referenceProcessingTimes, gcType).add(timeStamp.getTimeStamp(), processingTime);
    }

    void updatePauseTimes(final DateTimeStamp timeStamp, final GarbageCollectionTypes gcType, final double pauseTime) {
        // A pause starting before the previous one ended is dropped whole: it adds nothing to the
        // total, the per-type pause series or the percentage, and the baseline is not moved.
        if (timePreviousPauseEventEnded > timeStamp.getTimeStamp())
            return; // overlaps the previous pause, so there is no mutator run-time.
        aggregatePauseTimeCache += pauseTime;
        aggregatePauseTimes.add(timeStamp.getTimeStamp(), aggregatePauseTimeCache);
        get(pauseTimes, gcType).add(timeStamp.getTimeStamp(), pauseTime);
        
        // The percentage is pause time over pause plus preceding mutator time: previous end 10.0,
        // start 11.0, pause 0.25 gives 100 * 0.25 / 1.25 = 20. On the first call the baseline is
        // 0.0, so the whole timestamp counts as mutator time. A pause starting exactly where the
        // last ended gives 100.
        final double mutatorRuntime = timeStamp.getTimeStamp() - timePreviousPauseEventEnded;
        get(percentTimeInGC, gcType).add(timeStamp.getTimeStamp(), 100.0 * pauseTime / (mutatorRuntime + pauseTime));
        timePreviousPauseEventEnded = timeStamp.getTimeStamp() + pauseTime;
    }
 
    /**
     * Returns the series for gcType, creating and storing it on the first request, so later calls
     * for the same type append to that same series.
     */
    private CensumXYSeries get(ConcurrentHashMap<GarbageCollectionTypes,CensumXYSeries> collection, GarbageCollectionTypes gcType) {
        CensumXYSeries series = collection.get(gcType); 
        if (series == null) {
            series = new CensumXYSeries(gcType.getLabel());
            collection.put(gcType, series);
        }
        return series;
    }

    public CensumXYSeries getEdenSize() {
        return edenSizeAfterCollection;
    }

    public CensumXYSeries getTenuredSize() {
        return tenuredSizeAfterCollection;
    }
    
    public CensumXYSeries getHeapSize() {
        return heapSizeAfterCollection;
    }

    /**
     * Copies the series into a new list, so types added later do not appear in it. The accessors
     * that return values() directly give a live view of the map instead.
     */
    private Collection<CensumXYSeries> repackageDataSets(ConcurrentHashMap<GarbageCollectionTypes, CensumXYSeries> dataSource) {
        ArrayList<CensumXYSeries> values = new ArrayList<CensumXYSeries>();
        for(CensumXYSeries series : dataSource.values())
            values.add(series);
        return values;
    }

    public Collection<CensumXYSeries> heapOccupanciesBeforeCollectionDataSets() {
        return repackageDataSets(occupanciesBeforeCollection);
    }
    
    public Collection<CensumXYSeries> heapOccupanciesAfterCollectionDataSets() {
        return repackageDataSets(occupanciesAfterCollection);
    }
    
    public Collection<CensumXYSeries> stringVolumesBeforeDedup() {
        return repackageDataSets(startingStringVolumes);
    }
    
    public Collection<CensumXYSeries> stringVolumesAfterDedup() {
        return repackageDataSets(endingStringVolumes);
    }
    
    public CensumXYSeries aggregateAllocations() {
        return aggregateAllocations;
    }

    public Collection<CensumXYSeries> getAllocationRates() {
        return allocationRates.values();
    }
    
    public Collection<CensumXYSeries> recovered() {
        return recovered.values();
    }

    public Collection<CensumXYSeries> recoveryRates() {
        return recoveryRates.values();
    }
    
    public CensumXYSeries getAggregatePauseTimes() {
        return aggregatePauseTimes;
    }
    
    public Collection<CensumXYSeries> pauseTimes() {
        return pauseTimes.values();
    }
    
    public Collection<CensumXYSeries> referenceProcessingTimes() {
        return referenceProcessingTimes.values();
    }

    public Collection<CensumXYSeries> percentTimeInGCDataSets() {
        return percentTimeInGC.values();
    }

    public Collection<CensumXYSeries> heapPercentageOccupanciesBeforeCollectionDataSets() {
        return repackageDataSets(percentageOccupancyBeforeCollection);
    }

    public Collection<CensumXYSeries> getTenuredOccupancyAfterCollection() {
        return repackageDataSets(tenuredUsageAfterGC);
    }

    public CensumXYSeries getEdenPercentSize() {
        return edenPercentSizeAfterCollection;
    }

    public CensumXYSeries getTenuredPercentSize() {
        return tenuredPercentSizeAfterCollection;
    }

    public CensumXYSeries getTenuredPoolSizeAfterCollection() {
        return tenuredSize;
    }

    /**
     * Eden and tenured are each recorded only when valid, both as an absolute size and as a
     * percentage of heap size; for example, eden 256 of heap 1024 gives 25. Any Throwable, such as
     * one from a null summary, is caught and passed to Logger.throwing, which logs at FINER level.
     * The call therefore never fails, but it can leave a size point recorded without its
     * percentage.
     */
    public void collectMemoryPoolSizes(final DateTimeStamp dateTimeStamp, final MemoryPoolSummary eden, final MemoryPoolSummary tenured, final MemoryPoolSummary heap) {
        try {
            if (eden.isValid()) {
                edenSizeAfterCollection.add(dateTimeStamp.getTimeStamp(), eden.getSize());
                edenPercentSizeAfterCollection.add(dateTimeStamp.getTimeStamp(), 100.0 * eden.getSize() / heap.getSize());
            }
            if (tenured.isValid()) {
                tenuredSizeAfterCollection.add(dateTimeStamp.getTimeStamp(), tenured.getSize());
                tenuredPercentSizeAfterCollection.add(dateTimeStamp.getTimeStamp(), 100.0 * tenured.getSize() / heap.getSize());
            }
        } catch (Throwable t) {
            LOGGER.throwing(getName(), "G1 heap activity report", t);
        }
    }

    /**
     * Each call adds one point to the starting-volume series and one to the ending-volume series
     * of gcType, both at the same timestamp.
     */
    public void updateStringSizeAndReduction(final GarbageCollectionTypes gcType, final DateTimeStamp dateTimeStamp, final double startingStringVolume, final double endingStringVolume) {
        CensumXYSeries series = get(startingStringVolumes, gcType);
        series.add(dateTimeStamp.getTimeStamp(), startingStringVolume);
        series = get(endingStringVolumes, gcType);
        series.add(dateTimeStamp.getTimeStamp(), endingStringVolume);
    }
    
    /**
     * Intervals shorter than this many seconds are pooled, together with their allocations, in the
     * two carry-over fields instead of yielding a rate.
     */
    private double carryOverThreshold = 0.001; // 1ms threshold.
    private double runtimeCarryOver = 0.0;
    private long allocationCarryOver = 0;

    /**
     * Returns allocated divided by run time, 0 for a negative rate, or -1 when no rate is given
     * yet. An interval below the threshold, including a negative one, is added to the carry-over.
     * Once the pooled time exceeds the threshold, the pooled totals are passed back in and take
     * the division path, and the pool starts again from empty. For example, 100 over 0.0004 then
     * 50 over 0.0007 gives 150 / 0.0011, about 136364.
     */
    private double estimatedAllocationRate(long allocated, double mutatorRunTime) {
        if (mutatorRunTime < carryOverThreshold) {
            runtimeCarryOver += mutatorRunTime;
            allocationCarryOver += allocated;
            if (runtimeCarryOver > carryOverThreshold) {
                final double pooledRate = estimatedAllocationRate(allocationCarryOver, runtimeCarryOver);
                allocationCarryOver = 0;
                runtimeCarryOver = 0.0;
                return pooledRate;
            }
            return -1.0;
        }
        final double allocationRate = allocated / mutatorRunTime;
        return allocationRate < 0 ? 0.0 : allocationRate;
    }
}
