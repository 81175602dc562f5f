/*
 * The CMS concurrent preclean phase.
 */
package com.bravaza.censum.event.generational;

import com.bravaza.censum.event.GarbageCollectionTypes;
import com.bravaza.censum.query.GenerationalHeapQuery;
import com.bravaza.censum.query.Query;
import com.bravaza.censum.util.DateTimeStamp;

public class ConcurrentPreClean extends CMSConcurrentEvent {

    /**
     * The cause is left unset by CMSConcurrentEvent, and the wall-clock time becomes the duration
     * returned by getDuration.
     */
    public ConcurrentPreClean(DateTimeStamp timeStamp, double cpuTime, double wallClockTime) {
        super(timeStamp, GarbageCollectionTypes.ConcurrentPreClean, cpuTime, wallClockTime);
    }

    /**
     * The cast throws ClassCastException unless the query is a GenerationalHeapQuery.
     */
    @Override
    public void execute(Query query) {
        ((GenerationalHeapQuery) query).record(this);
    }
}
