/*
 * The CMS concurrent abortable preclean phase.
 */
package com.bravaza.censum.event.generational;

import com.bravaza.censum.event.GarbageCollectionTypes;
import com.bravaza.censum.query.GenerationalHeapQuery;
import com.bravaza.censum.query.Query;
import com.bravaza.censum.util.DateTimeStamp;

public class AbortablePreClean extends CMSConcurrentEvent {

    /**
     * The CPU time stays on CMSConcurrentEvent, the wall-clock time becomes the event's duration,
     * and the cause is always GCCAUSE_NOT_SET.
     */
    public AbortablePreClean(DateTimeStamp timeStamp, double cpuTime, double wallClockTime) {
        super(timeStamp, GarbageCollectionTypes.AbortablePreClean, cpuTime, wallClockTime);
    }

    /**
     * Any query that is not a GenerationalHeapQuery makes this cast throw ClassCastException.
     */
    @Override
    public void execute(Query query) {
        ((GenerationalHeapQuery) query).record(this);
    }
}
