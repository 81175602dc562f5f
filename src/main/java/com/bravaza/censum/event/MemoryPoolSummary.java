/*
 * Occupancy and size of a memory pool before and after a collection, in kilobytes. A figure the
 * log does not print is -1, and a summary with any such figure is not valid.
 */
package com.bravaza.censum.event;

public class MemoryPoolSummary {

    private final long occupancyBeforeCollection;
    private final long sizeBefore;
    private final long occupancyAfterCollection;
    private final long size;

    public MemoryPoolSummary(long occupancyBeforeCollection, long occupancyAfterCollection, long size) {
        this(occupancyBeforeCollection, size, occupancyAfterCollection, size);
    }

    public MemoryPoolSummary(long occupancyBeforeCollection, long sizeBefore, long occupancyAfterCollection, long size) {
        this.occupancyBeforeCollection = occupancyBeforeCollection;
        this.sizeBefore = sizeBefore;
        this.occupancyAfterCollection = occupancyAfterCollection;
        this.size = size;
    }

    public long getOccupancyBeforeCollection() {
        return occupancyBeforeCollection;
    }

    public long getSizeBefore() {
        return sizeBefore;
    }

    public long getOccupancyAfterCollection() {
        return occupancyAfterCollection;
    }

    /** Size after the collection. */
    public long getSize() {
        return size;
    }

    public boolean isValid() {
        return occupancyBeforeCollection >= 0 && sizeBefore >= 0 && occupancyAfterCollection >= 0 && size >= 0;
    }

    /** What the collection freed. */
    public long kBytesRecovered() {
        return occupancyBeforeCollection - occupancyAfterCollection;
    }

    /** Change in occupancy over the collection, before less after: negative when the pool grew. */
    public long kByteDelta() {
        return occupancyBeforeCollection - occupancyAfterCollection;
    }

    /** What the application allocated since the previous collection left the pool at its after-occupancy, never below 0. */
    public long kBytesAllocated(MemoryPoolSummary previous) {
        return Math.max(0, occupancyBeforeCollection - previous.getOccupancyAfterCollection());
    }

    @Override
    public String toString() {
        return occupancyBeforeCollection + "K(" + sizeBefore + "K)->" + occupancyAfterCollection + "K(" + size + "K)";
    }
}
