/*
 * The G1 concurrent root region scan that opens a marking cycle.
 */
package com.bravaza.censum.event.g1gc;

import com.bravaza.censum.event.GCCause;
import com.bravaza.censum.event.GarbageCollectionTypes;
import com.bravaza.censum.query.G1Query;
import com.bravaza.censum.query.Query;
import com.bravaza.censum.util.DateTimeStamp;

/**
 * Reports the type G1ConcurrentRootRegionScan with the cause GCCAUSE_NOT_SET. It holds nothing
 * beyond its timestamp and duration.
 */
public class ConcurrentScanRootRegion extends G1GCConcurrentEvent {

    public ConcurrentScanRootRegion(DateTimeStamp timeStamp, double duration) {
        super(timeStamp, GarbageCollectionTypes.G1ConcurrentRootRegionScan, GCCause.GCCAUSE_NOT_SET, duration);
    }
    /**
     * The override lets overload resolution pick the record method for this class. A query that is
     * not a G1Query makes the cast throw ClassCastException.
     */
    @Override
    public void execute(Query query) {
        ((G1Query) query).record(this);
    }
}
