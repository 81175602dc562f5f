/*
 * The CMS concurrent reset phase.
 */
package com.bravaza.censum.event.generational;

import com.bravaza.censum.event.GarbageCollectionTypes;
import com.bravaza.censum.query.GenerationalHeapQuery;
import com.bravaza.censum.query.Query;
import com.bravaza.censum.util.DateTimeStamp;

public class ConcurrentReset extends CMSConcurrentEvent {

    /**
     * The wall-clock time becomes the duration; the CPU time is held apart by CMSConcurrentEvent.
     */
    public ConcurrentReset(DateTimeStamp timeStamp, double cpuTime, double wallClockTime) {
        super(timeStamp, GarbageCollectionTypes.ConcurrentReset, cpuTime, wallClockTime);
    }

    /**
     * Only a GenerationalHeapQuery is accepted; other queries throw ClassCastException at the
     * cast.
     */
    @Override
    public void execute(Query query) {
        ((GenerationalHeapQuery) query).record(this);
    }
}
