/*
 * The G1 concurrent phase that creates the live data (unified logs).
 */
package com.bravaza.censum.event.g1gc;

import com.bravaza.censum.event.GCCause;
import com.bravaza.censum.event.GarbageCollectionTypes;
import com.bravaza.censum.query.G1Query;
import com.bravaza.censum.query.Query;
import com.bravaza.censum.util.DateTimeStamp;

/**
 * The type is always G1ConcurrentCreateLiveData and the cause is GCCAUSE_NOT_SET. Only the
 * timestamp and duration come from the caller.
 */
public class ConcurrentCreateLiveData extends G1GCConcurrentEvent {

    public ConcurrentCreateLiveData(DateTimeStamp timeStamp, double duration) {
        super(timeStamp, GarbageCollectionTypes.G1ConcurrentCreateLiveData, GCCause.GCCAUSE_NOT_SET, duration);
    }
    /**
     * Overriding this method makes this class the argument type of record. A query that is not a
     * G1Query throws ClassCastException at the cast.
     */
    @Override
    public void execute(Query query) {
        ((G1Query) query).record(this);
    }
}
