/*
 * The CMS concurrent mark phase.
 */
package com.bravaza.censum.event.generational;

import com.bravaza.censum.event.GarbageCollectionTypes;
import com.bravaza.censum.query.GenerationalHeapQuery;
import com.bravaza.censum.query.Query;
import com.bravaza.censum.util.DateTimeStamp;

public class ConcurrentMark extends CMSConcurrentEvent {

    /**
     * The wall-clock time is passed on as the event's duration; the CPU time is kept separately by
     * CMSConcurrentEvent.
     */
    public ConcurrentMark(DateTimeStamp timeStamp, double cpuTime, double wallClockTime) {
        super(timeStamp, GarbageCollectionTypes.ConcurrentMark, cpuTime, wallClockTime);
    }

    /**
     * Works only with a GenerationalHeapQuery; any other query throws ClassCastException at the
     * cast.
     */
    @Override
    public void execute(Query query) {
        ((GenerationalHeapQuery) query).record(this);
    }
}
