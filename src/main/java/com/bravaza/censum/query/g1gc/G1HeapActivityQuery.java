/*
 * Feeds G1 collection events into one G1HeapActivityReport that accumulates pool sizes and
 * occupancies, pause times, tenured statistics, reference-processing times and string
 * deduplication volumes. Young, initial-mark and mixed events share recordYoungCollection, which
 * adds the pool-size series on top of the occupancy and pause updates; they then update tenured
 * statistics. Full and system collections make the same occupancy, pause and tenured updates but
 * skip the pool-size series. Remark records its pause with reference processing, and cleanup
 * records its pause with occupancy. String deduplication touches only the string volumes.
 */
package com.bravaza.censum.query.g1gc;

import com.bravaza.censum.event.g1gc.G1Cleanup;
import com.bravaza.censum.event.g1gc.G1ConcurrentStringDeduplication;
import com.bravaza.censum.event.g1gc.G1FullGC;
import com.bravaza.censum.event.g1gc.G1Mixed;
import com.bravaza.censum.event.g1gc.G1Remark;
import com.bravaza.censum.event.g1gc.G1SystemGC;
import com.bravaza.censum.event.g1gc.G1Young;
import com.bravaza.censum.event.g1gc.G1YoungInitialMark;
import com.bravaza.censum.query.G1Query;

import java.util.logging.Logger;

public class G1HeapActivityQuery extends G1Query<G1HeapActivityReport> {

    public static final String NAME = "G1GC Heap Activity";
    private final static Logger LOGGER = Logger.getLogger(G1HeapActivityQuery.class.getName());
    
    /**
     * Single report for the query's lifetime; every record overload writes into it and report()
     * hands it back.
     */
    private final G1HeapActivityReport report = new G1HeapActivityReport();

    public G1HeapActivityQuery() {
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public G1HeapActivityReport report() {
        return report;
    }
    
    /**
     * Takes G1Young so that the initial-mark and mixed overloads can pass their events here too.
     * Occupancy gets the heap and eden values, and only collectMemoryPoolSizes also receives
     * tenured.
     */
    private void recordYoungCollection(G1Young collection) {
        report.updateMemoryPoolSizeAndOccupancies(collection.getDateTimeStamp(),
                collection.getDuration(),
                collection.getGarbageCollectionType(),
                collection.getHeap(),
                collection.getEden());
        report.updatePauseTimes(collection.getDateTimeStamp(),
                collection.getGarbageCollectionType(),
                collection.getDuration());
        report.collectMemoryPoolSizes(collection.getDateTimeStamp(), collection.getEden(), collection.getTenured(), collection.getHeap());
    }

    @Override
    public void record(G1Young collection) {
        recordYoungCollection(collection);
        report.updateTenuredStatistics(collection);
    }

    @Override
    public void record(G1YoungInitialMark collection) {
        recordYoungCollection(collection);
        report.updateTenuredStatistics(collection);
    }

    @Override
    public void record(G1Mixed collection) {
        recordYoungCollection(collection);
        report.updateTenuredStatistics(collection);
    }

    /**
     * Same occupancy and pause updates as a young collection, but collectMemoryPoolSizes is not
     * called, so full collections add no points to the pool-size series.
     */
    @Override
    public void record(G1FullGC collection) {
        report.updateMemoryPoolSizeAndOccupancies(collection.getDateTimeStamp(),
                collection.getDuration(),
                collection.getGarbageCollectionType(),
                collection.getHeap(),
                collection.getEden());
        report.updatePauseTimes(collection.getDateTimeStamp(),
                collection.getGarbageCollectionType(),
                collection.getDuration());
        report.updateTenuredStatistics(collection);
    }

    @Override
    public void record(G1SystemGC collection) {
        report.updateMemoryPoolSizeAndOccupancies(collection.getDateTimeStamp(),
                collection.getDuration(),
                collection.getGarbageCollectionType(),
                collection.getHeap(),
                collection.getEden());
        report.updatePauseTimes(collection.getDateTimeStamp(),
                collection.getGarbageCollectionType(),
                collection.getDuration());
        report.updateTenuredStatistics(collection);
    }

    /**
     * Remark records no heap occupancy; its pause and its reference-processing time go in under
     * the same time stamp and collection type.
     */
    @Override
    public void record(G1Remark collection) {
        report.updatePauseTimes(collection.getDateTimeStamp(),
                collection.getGarbageCollectionType(),
                collection.getDuration());
        report.updateReferenceProcessingTimes(collection.getDateTimeStamp(),
                collection.getGarbageCollectionType(),
                collection.getReferenceProcessingTime());
    }

    /**
     * Cleanup updates occupancy and pause times but not tenured statistics.
     */
    @Override
    public void record(G1Cleanup collection) {
        report.updateMemoryPoolSizeAndOccupancies(collection.getDateTimeStamp(),
                collection.getDuration(),
                collection.getGarbageCollectionType(),
                collection.getHeap(),
                collection.getEden());
        report.updatePauseTimes(collection.getDateTimeStamp(),
                collection.getGarbageCollectionType(),
                collection.getDuration());
    }

    /**
     * The argument order differs from the other update calls: here the collection type comes
     * before the time stamp.
     */
    @Override
    public void record(G1ConcurrentStringDeduplication collection) {
        report.updateStringSizeAndReduction(collection.getGarbageCollectionType(),
                collection.getDateTimeStamp(),
                collection.getStartingStringVolume(),
                collection.getEndingStringVolume());
    }
}
