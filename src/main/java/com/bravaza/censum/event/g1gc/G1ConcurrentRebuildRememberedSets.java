/*
 * The G1 concurrent phase that rebuilds the remembered sets of old regions (unified logs).
 */
package com.bravaza.censum.event.g1gc;

import com.bravaza.censum.event.GCCause;
import com.bravaza.censum.event.GarbageCollectionTypes;
import com.bravaza.censum.query.G1Query;
import com.bravaza.censum.query.Query;
import com.bravaza.censum.util.DateTimeStamp;

public class G1ConcurrentRebuildRememberedSets extends G1GCConcurrentEvent {

    public G1ConcurrentRebuildRememberedSets(DateTimeStamp timeStamp, double duration) {
        super(timeStamp, GarbageCollectionTypes.G1ConcurrentRebuildRememberedSets, GCCause.GCCAUSE_NOT_SET, duration);
    }
    @Override
    public void execute(Query query) {
        ((G1Query) query).record(this);
    }
}
