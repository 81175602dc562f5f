/*
 * A G1 full collection asked for by a System.gc() call.
 */
package com.bravaza.censum.event.g1gc;

import com.bravaza.censum.event.GCCause;
import com.bravaza.censum.event.GarbageCollectionTypes;
import com.bravaza.censum.query.G1Query;
import com.bravaza.censum.query.Query;
import com.bravaza.censum.util.DateTimeStamp;

/**
 * The type is always SystemGC, whatever cause is passed in. As a pause event, it takes memory, CPU
 * and reference summaries.
 */
public class G1SystemGC extends G1GCPauseEvent {

    public G1SystemGC(DateTimeStamp timeStamp, GCCause cause, double duration) {
        super(timeStamp, GarbageCollectionTypes.SystemGC, cause, duration);
    }

    /**
     * Casts the query to G1Query and then calls the record overload for G1SystemGC.
     */
    @Override
    public void execute(Query query) {
        ((G1Query) query).record(this);
    }
}
