/*
 * A full collection that interrupted a running CMS cycle.
 */
package com.bravaza.censum.event.generational;

import com.bravaza.censum.event.GCCause;
import com.bravaza.censum.event.GarbageCollectionTypes;
import com.bravaza.censum.query.GenerationalHeapQuery;
import com.bravaza.censum.query.Query;
import com.bravaza.censum.util.DateTimeStamp;

/**
 * Inherits isFull true from FullGC, so checks on isFull count it as a full collection.
 */
public class ConcurrentModeInterrupted extends FullGC {

    /**
     * Supplies the ConcurrentModeInterrupted type and chains to the protected constructor.
     */
    public ConcurrentModeInterrupted(DateTimeStamp timeStamp, GCCause cause, double duration) {
        this(timeStamp, GarbageCollectionTypes.ConcurrentModeInterrupted, cause, duration);
    }

    /**
     * Subclasses pass their own type through here while keeping FullGC behaviour.
     */
    protected ConcurrentModeInterrupted(DateTimeStamp timeStamp, GarbageCollectionTypes type, GCCause cause, double duration) {
        super(timeStamp, type, cause, duration);
    }

    /**
     * Overrides FullGC's execute so that the record overload for ConcurrentModeInterrupted is
     * chosen.
     */
    @Override
    public void execute(Query query) {
        ((GenerationalHeapQuery) query).record(this);
    }
}
