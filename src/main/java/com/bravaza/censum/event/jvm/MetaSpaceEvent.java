/*
 * The metaspace pool's occupancy before and after a collection and its size, in kilobytes.
 */
package com.bravaza.censum.event.jvm;

import com.bravaza.censum.query.MetaSpaceQuery;
import com.bravaza.censum.query.Query;
import com.bravaza.censum.util.DateTimeStamp;

public class MetaSpaceEvent extends JVMEvent {

    private final long occupancyBeforeCollection;
    private final long occupancyAfterCollection;
    private final long size;

    public MetaSpaceEvent(DateTimeStamp timeStamp, long occupancyBeforeCollection, long occupancyAfterCollection, long size) {
        // A pool reading carries no time span, so getDuration always returns 0.0 for this event.
        super(timeStamp, 0.0);
        this.occupancyBeforeCollection = occupancyBeforeCollection;
        this.occupancyAfterCollection = occupancyAfterCollection;
        // The three values are stored as given. Nothing checks that the occupancies fit within
        // size or are non-negative.
        this.size = size;
    }

    public long getOccupancyBeforeCollection() {
        return occupancyBeforeCollection;
    }

    public long getOccupancyAfterCollection() {
        return occupancyAfterCollection;
    }

    public long getSize() {
        return size;
    }

    /**
     * Unlike most events it calls process, not record. Any query that is not a MetaSpaceQuery
     * throws ClassCastException at the cast.
     */
    @Override
    public void execute(final Query query) {
        ((MetaSpaceQuery) query).process(this);
    }
}
