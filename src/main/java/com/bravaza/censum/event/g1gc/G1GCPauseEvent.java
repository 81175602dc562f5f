/*
 * Base of every G1 stop-the-world event: besides type, cause and duration it carries the heap,
 * eden and survivor transitions printed with the pause, the perm or metaspace pool, CPU times and
 * reference processing. Tenured is not printed by G1; it is what the heap holds beyond eden and
 * survivors, and stays invalid while the heap or eden is unknown.
 */
package com.bravaza.censum.event.g1gc;

import com.bravaza.censum.event.CPUSummary;
import com.bravaza.censum.event.GCCause;
import com.bravaza.censum.event.GCEvent;
import com.bravaza.censum.event.GarbageCollectionTypes;
import com.bravaza.censum.event.MemoryPoolSummary;
import com.bravaza.censum.event.ReferenceGCSummary;
import com.bravaza.censum.util.DateTimeStamp;

public abstract class G1GCPauseEvent extends GCEvent {

    private MemoryPoolSummary heap;
    private MemoryPoolSummary eden;
    private MemoryPoolSummary survivor;
    private MemoryPoolSummary permOrMetaspace;
    private CPUSummary cpuSummary;
    private ReferenceGCSummary referenceGCSummary;

    protected G1GCPauseEvent(DateTimeStamp timeStamp, GarbageCollectionTypes type, GCCause cause, double duration) {
        super(timeStamp, type, cause, duration);
    }

    public void addMemorySummary(MemoryPoolSummary heap, MemoryPoolSummary eden, MemoryPoolSummary survivor) {
        this.heap = heap;
        this.eden = eden;
        this.survivor = survivor;
    }

    public MemoryPoolSummary getHeap() {
        return heap;
    }

    /**
     * Never null: an event printed without eden gives an invalid summary.
     */
    public MemoryPoolSummary getEden() {
        return (eden == null) ? new MemoryPoolSummary(-1, -1, -1, -1) : eden;
    }

    public MemoryPoolSummary getSurvivor() {
        return survivor;
    }

    /**
     * Heap less eden less survivors, before and after, e.g. heap 100M->40M(256M), eden 50M->0(60M),
     * survivors 10M->12M gives tenured 40M->28M(184M).
     */
    public MemoryPoolSummary getTenured() {
        if (heap == null || eden == null) return new MemoryPoolSummary(-1, -1, -1, -1);
        long survivorBefore = (survivor == null) ? 0 : survivor.getOccupancyBeforeCollection();
        long survivorAfter = (survivor == null) ? 0 : survivor.getOccupancyAfterCollection();
        return new MemoryPoolSummary(
                heap.getOccupancyBeforeCollection() - eden.getOccupancyBeforeCollection() - survivorBefore,
                heap.getSizeBefore() - eden.getSizeBefore() - survivorBefore,
                heap.getOccupancyAfterCollection() - eden.getOccupancyAfterCollection() - survivorAfter,
                heap.getSize() - eden.getSize() - survivorAfter);
    }

    public MemoryPoolSummary getPermOrMetaspace() {
        return permOrMetaspace;
    }

    public void setPermOrMetaspace(MemoryPoolSummary permOrMetaspace) {
        this.permOrMetaspace = permOrMetaspace;
    }

    public CPUSummary getCpuSummary() {
        return cpuSummary;
    }

    public void setCpuSummary(CPUSummary cpuSummary) {
        this.cpuSummary = cpuSummary;
    }

    public ReferenceGCSummary getReferenceGCSummary() {
        return referenceGCSummary;
    }

    public void setReferenceGCSummary(ReferenceGCSummary referenceGCSummary) {
        this.referenceGCSummary = referenceGCSummary;
    }
}
