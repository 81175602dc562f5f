/*
 * The G1 concurrent marking phase, or its abort.
 */
package com.bravaza.censum.event.g1gc;

import com.bravaza.censum.event.GCCause;
import com.bravaza.censum.event.GarbageCollectionTypes;
import com.bravaza.censum.query.G1Query;
import com.bravaza.censum.query.Query;
import com.bravaza.censum.util.DateTimeStamp;

public class G1ConcurrentMark extends G1GCConcurrentEvent {

    private final boolean aborted;

    /**
     * An aborted mark (a full collection cut it short) is printed without a duration.
     */
    public G1ConcurrentMark(DateTimeStamp timeStamp, double duration, boolean aborted) {
        super(timeStamp, GarbageCollectionTypes.G1ConcurrentMark, GCCause.GCCAUSE_NOT_SET, duration);
        this.aborted = aborted;
    }

    public boolean isAborted() {
        return aborted;
    }

    @Override
    public void execute(Query query) {
        ((G1Query) query).record(this);
    }
}
