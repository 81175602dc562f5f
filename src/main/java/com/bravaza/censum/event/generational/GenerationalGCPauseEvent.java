/*
 * Base of every generational stop-the-world event: the young, tenured and heap transitions printed
 * with the pause, the perm or metaspace pool, the CPU times, reference processing and, for CMS, the
 * free list statistics. Only full collections answer true to isFull.
 */
package com.bravaza.censum.event.generational;

import com.bravaza.censum.event.CPUSummary;
import com.bravaza.censum.event.GCCause;
import com.bravaza.censum.event.GarbageCollectionTypes;
import com.bravaza.censum.event.MemoryPoolSummary;
import com.bravaza.censum.event.ReferenceGCSummary;
import com.bravaza.censum.util.DateTimeStamp;

/**
 * No field here is set by the constructor. Each stays null until its setter, or addMemorySummary,
 * is called, so any getter may return null.
 */
public abstract class GenerationalGCPauseEvent extends GenerationalGCEvent {

    /**
     * Young, tenured and heap are set only together, through addMemorySummary.
     */
    private MemoryPoolSummary young;
    private MemoryPoolSummary tenured;
    private MemoryPoolSummary heap;
    /**
     * One field holds either pool, whichever one the log reported.
     */
    private MemoryPoolSummary permOrMetaspace;
    private CPUSummary cpuSummary;
    private BinaryTreeDictionary binaryTreeDictionary;
    private ReferenceGCSummary referenceGCSummary;

    protected GenerationalGCPauseEvent(DateTimeStamp timeStamp, GarbageCollectionTypes type, GCCause cause, double duration) {
        super(timeStamp, type, cause, duration);
    }

    /**
     * Overwrites all three at once, so a later call replaces every earlier summary, and a null
     * argument clears that pool.
     */
    public void addMemorySummary(MemoryPoolSummary young, MemoryPoolSummary tenured, MemoryPoolSummary heap) {
        this.young = young;
        this.tenured = tenured;
        this.heap = heap;
    }

    /**
     * Young and CMS pause events answer false; only FullGC and the classes under it override this.
     */
    public boolean isFull() {
        return false;
    }

    public MemoryPoolSummary getYoung() {
        return young;
    }

    public MemoryPoolSummary getTenured() {
        return tenured;
    }

    public MemoryPoolSummary getHeap() {
        return heap;
    }

    public MemoryPoolSummary getPermOrMetaspace() {
        return permOrMetaspace;
    }

    /**
     * Setters overwrite without checks and accept null.
     */
    public void setPermOrMetaspace(MemoryPoolSummary permOrMetaspace) {
        this.permOrMetaspace = permOrMetaspace;
    }

    public CPUSummary getCpuSummary() {
        return cpuSummary;
    }

    public void setCpuSummary(CPUSummary cpuSummary) {
        this.cpuSummary = cpuSummary;
    }

    public BinaryTreeDictionary getBinaryTreeDictionary() {
        return binaryTreeDictionary;
    }

    public void setBinaryTreeDictionary(BinaryTreeDictionary binaryTreeDictionary) {
        this.binaryTreeDictionary = binaryTreeDictionary;
    }

    public ReferenceGCSummary getReferenceGCSummary() {
        return referenceGCSummary;
    }

    public void setReferenceGCSummary(ReferenceGCSummary referenceGCSummary) {
        this.referenceGCSummary = referenceGCSummary;
    }
}
