/*
 * The CMS initial mark pause.
 */
package com.bravaza.censum.event.generational;

import com.bravaza.censum.event.GCCause;
import com.bravaza.censum.event.GarbageCollectionTypes;
import com.bravaza.censum.query.GenerationalHeapQuery;
import com.bravaza.censum.query.Query;
import com.bravaza.censum.util.DateTimeStamp;

/**
 * A CMSPauseEvent, so it has the pause's memory summaries and answers false to isFull.
 */
public class InitialMark extends CMSPauseEvent {

    /**
     * Fixes the InitialMark type and forwards to the protected constructor.
     */
    public InitialMark(DateTimeStamp timeStamp, GCCause cause, double duration) {
        this(timeStamp, GarbageCollectionTypes.InitialMark, cause, duration);
    }

    /**
     * Lets a subclass keep InitialMark behaviour while naming its own type.
     */
    protected InitialMark(DateTimeStamp timeStamp, GarbageCollectionTypes type, GCCause cause, double duration) {
        super(timeStamp, type, cause, duration);
    }

    /**
     * Overridden here so that the record overload for InitialMark, rather than a more general one,
     * is chosen.
     */
    @Override
    public void execute(Query query) {
        ((GenerationalHeapQuery) query).record(this);
    }
}
