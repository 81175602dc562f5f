/*
 * A full collection after the CMS cycle failed to finish before the tenured space filled.
 */
package com.bravaza.censum.event.generational;

import com.bravaza.censum.event.GCCause;
import com.bravaza.censum.event.GarbageCollectionTypes;
import com.bravaza.censum.query.GenerationalHeapQuery;
import com.bravaza.censum.query.Query;
import com.bravaza.censum.util.DateTimeStamp;

/**
 * Takes isFull true from FullGC without overriding it, so code that checks isFull treats this
 * failure as a full collection.
 */
public class ConcurrentModeFailure extends FullGC {

    /**
     * Supplies the ConcurrentModeFailure type and chains to the protected constructor.
     */
    public ConcurrentModeFailure(DateTimeStamp timeStamp, GCCause cause, double duration) {
        this(timeStamp, GarbageCollectionTypes.ConcurrentModeFailure, cause, duration);
    }

    /**
     * A subclass passes its own type through here and still inherits the full-collection
     * behaviour.
     */
    protected ConcurrentModeFailure(DateTimeStamp timeStamp, GarbageCollectionTypes type, GCCause cause, double duration) {
        super(timeStamp, type, cause, duration);
    }

    /**
     * Overrides FullGC's execute so that record is chosen for ConcurrentModeFailure, not for
     * FullGC.
     */
    @Override
    public void execute(Query query) {
        ((GenerationalHeapQuery) query).record(this);
    }
}
