/*
 * The G1 concurrent cleanup phase that follows the cleanup pause.
 */
package com.bravaza.censum.event.g1gc;

import com.bravaza.censum.event.GCCause;
import com.bravaza.censum.event.GarbageCollectionTypes;
import com.bravaza.censum.query.G1Query;
import com.bravaza.censum.query.Query;
import com.bravaza.censum.util.DateTimeStamp;

/**
 * The type and the GCCAUSE_NOT_SET cause are fixed, so only the timestamp and duration differ
 * between instances.
 */
public class G1ConcurrentCleanup extends G1GCConcurrentEvent {

    public G1ConcurrentCleanup(DateTimeStamp timeStamp, double duration) {
        super(timeStamp, GarbageCollectionTypes.G1ConcurrentCleanup, GCCause.GCCAUSE_NOT_SET, duration);
    }
    /**
     * Record is resolved with this class as its argument type. The cast requires a G1Query and
     * otherwise throws ClassCastException.
     */
    @Override
    public void execute(Query query) {
        ((G1Query) query).record(this);
    }
}
