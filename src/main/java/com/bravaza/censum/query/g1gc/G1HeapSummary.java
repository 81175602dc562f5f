/*
 * Turns each kind of G1 event into calls on the one G1HeapSummaryReport that report() returns.
 * Young, initial-mark and mixed pauses go through recordGCPauseEvent with a full-pause time of
 * 0.0. Full and system collections go through recordFullGCPauseEvent with their duration as the
 * full pause, and may also flag a heap resize. Remark, cleanup and mark-stack reset become
 * concurrent-phase pauses, and the concurrent phases become concurrent events with a CPU time of
 * 0.0. The amount allocated comes from kBytesAllocated, whose baseline moves on every call, so
 * events must be recorded in log order.
 */
package com.bravaza.censum.query.g1gc;

import com.bravaza.censum.event.MemoryPoolSummary;
import com.bravaza.censum.event.g1gc.ConcurrentScanRootRegion;
import com.bravaza.censum.event.g1gc.G1Cleanup;
import com.bravaza.censum.event.g1gc.G1ConcurrentCleanup;
import com.bravaza.censum.event.g1gc.G1ConcurrentMark;
import com.bravaza.censum.event.g1gc.G1ConcurrentMarkResetForOverflow;
import com.bravaza.censum.event.g1gc.G1ConcurrentStringDeduplication;
import com.bravaza.censum.event.g1gc.G1FullGC;
import com.bravaza.censum.event.g1gc.G1Mixed;
import com.bravaza.censum.event.g1gc.G1Remark;
import com.bravaza.censum.event.g1gc.G1SystemGC;
import com.bravaza.censum.event.g1gc.G1Young;
import com.bravaza.censum.event.g1gc.G1YoungInitialMark;
import com.bravaza.censum.query.G1Query;

import java.util.logging.Logger;

public class G1HeapSummary extends G1Query<G1HeapSummaryReport> {

    public static final String NAME = "G1GC Summary";
    private final static Logger LOGGER = Logger.getLogger(G1HeapSummary.class.getName());

    private final G1HeapSummaryReport report = new G1HeapSummaryReport();

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public G1HeapSummaryReport report() {
        return report;
    }

    @Override
    public void record(G1Young collection) {
        // Only the three young-style pauses pass the to-space-exhausted flag, so only they can
        // raise the report's exhaustion count.
        report.recordGCPauseEvent(
            collection.getGarbageCollectionType(), 
            collection.getDateTimeStamp(),
            collection.getDuration(), 
            kBytesAllocated(collection.getHeap()), 
            collection.getHeap().kBytesRecovered(),
            collection.isToSpaceExhausted(),
            0.0);
    }

    @Override
    public void record(G1YoungInitialMark collection) {
        report.recordGCPauseEvent(
            collection.getGarbageCollectionType(), 
            collection.getDateTimeStamp(),
            collection.getDuration(), 
            kBytesAllocated(collection.getHeap()), 
            collection.getHeap().kBytesRecovered(),
            collection.isToSpaceExhausted(),
            0.0);
        // Called after the pause is recorded, so an initial mark counts both as a pause of its own
        // type and in the initial-mark tally.
        report.recordInitialMarkEvent();
    }

    @Override
    public void record(G1Mixed collection) {
        report.recordGCPauseEvent(
            collection.getGarbageCollectionType(), 
            collection.getDateTimeStamp(),
            collection.getDuration(), 
            kBytesAllocated(collection.getHeap()), 
            collection.getHeap().kBytesRecovered(),
            collection.isToSpaceExhausted(),
            0.0);
    }

    @Override
    public void record(G1FullGC collection) {
        report.recordFullGCPauseEvent(
            collection.getGarbageCollectionType(), 
            collection.getDateTimeStamp(),
            collection.getDuration(), 
            kBytesAllocated(collection.getHeap()), 
            collection.getHeap().kBytesRecovered(),
            collection.getDuration());
        // A heap whose size after the collection differs from its size before counts as one
        // resize, whether it grew or shrank.
        if(collection.getHeap().getSizeBefore() != collection.getHeap().getSize()) {
            report.recordHeapResizeEvent();
        }
    }

    @Override
    public void record(G1SystemGC collection) {
        report.recordFullGCPauseEvent(
            collection.getGarbageCollectionType(), 
            collection.getDateTimeStamp(),
            collection.getDuration(), 
            kBytesAllocated(collection.getHeap()), 
            collection.getHeap().kBytesRecovered(),
            collection.getDuration());
        if(collection.getHeap().getSizeBefore() != collection.getHeap().getSize()) {
            report.recordHeapResizeEvent();
        }
    }
    
    @Override
    public void record(G1Remark collection) {
        // Remark passes zero allocated and recovered and does not call kBytesAllocated, so the
        // allocation baseline stays at the previous collection.
        report.recordConcurrentPhasePauseEvent(
            collection.getGarbageCollectionType(), 
            collection.getDateTimeStamp(),
            collection.getDuration(), 
            0, 
            0);
    }
    
    @Override
    public void record(G1Cleanup collection) {
        // A cleanup without heap data is skipped entirely: nothing is recorded and the allocation
        // baseline does not move.
        if(collection.getHeap() != null) {
            report.recordConcurrentPhasePauseEvent(
                collection.getGarbageCollectionType(), 
                collection.getDateTimeStamp(),
                collection.getDuration(), 
                kBytesAllocated(collection.getHeap()), 
                collection.getHeap().kBytesRecovered());
        }
    }
    
    @Override
    public void record(G1ConcurrentMarkResetForOverflow collection) {
        report.recordConcurrentPhasePauseEvent(
            collection.getGarbageCollectionType(), 
            collection.getDateTimeStamp(),
            collection.getDuration(), 
            0, 
            0);
    }
    
    @Override
    public void record(G1ConcurrentMark collection) {
        // Concurrent phases report no CPU time, only their duration; an aborted mark is also
        // counted.
        report.recordConcurrentGCEvent(
            collection.getGarbageCollectionType(), 
            collection.getDateTimeStamp(),
            0.0,
            collection.getDuration());
        if (collection.isAborted()) {
            report.recordConcurrentMarkAborted(collection.getDateTimeStamp());
        }
    }
    
    @Override
    public void record(G1ConcurrentStringDeduplication collection) {
        report.recordConcurrentGCEvent(
            collection.getGarbageCollectionType(), 
            collection.getDateTimeStamp(),
            0.0,
            collection.getDuration());
    }
    
    /**
     * Occupancy after the most recently recorded collection. It starts at 0, so the first event
     * counts its whole pre-collection occupancy as allocated.
     */
    long previousHeapOccupancyAfterCollection = 0;
    
    /**
     * Allocation is the growth from the last collection's end occupancy to this one's start: 400
     * after the previous and 1000 before this one gives 600. A drop gives 0 rather than a negative
     * value. The baseline is set to this event's after-occupancy on every call, even when the
     * result is clamped.
     */
    private long kBytesAllocated(MemoryPoolSummary memoryPoolSummary) {
        long kBytesAllocated = memoryPoolSummary.getOccupancyBeforeCollection() - previousHeapOccupancyAfterCollection;
        previousHeapOccupancyAfterCollection = memoryPoolSummary.getOccupancyAfterCollection();
        return (kBytesAllocated > 0) ? kBytesAllocated : 0;
    }

    @Override
    public void record(G1ConcurrentCleanup collection) {
        report.recordConcurrentGCEvent(
            collection.getGarbageCollectionType(), 
            collection.getDateTimeStamp(),
            0.0,
            collection.getDuration());
    }

    @Override
    public void record(ConcurrentScanRootRegion collection) {
        report.recordConcurrentGCEvent(
            collection.getGarbageCollectionType(), 
            collection.getDateTimeStamp(),
            0.0,
            collection.getDuration());
    }
}
