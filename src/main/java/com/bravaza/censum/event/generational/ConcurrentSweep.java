/*
 * The CMS concurrent sweep phase.
 */
package com.bravaza.censum.event.generational;

import com.bravaza.censum.event.GarbageCollectionTypes;
import com.bravaza.censum.query.GenerationalHeapQuery;
import com.bravaza.censum.query.Query;
import com.bravaza.censum.util.DateTimeStamp;

public class ConcurrentSweep extends CMSConcurrentEvent {

    /**
     * The CPU time and wall-clock time go to CMSConcurrentEvent, which fixes the cause as not set.
     */
    public ConcurrentSweep(DateTimeStamp timeStamp, double cpuTime, double wallClockTime) {
        super(timeStamp, GarbageCollectionTypes.ConcurrentSweep, cpuTime, wallClockTime);
    }

    /**
     * The cast requires a GenerationalHeapQuery; any other query throws ClassCastException.
     */
    @Override
    public void execute(Query query) {
        ((GenerationalHeapQuery) query).record(this);
    }
}
