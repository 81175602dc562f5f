/*
 * A full collection of the young and tenured spaces.
 */
package com.bravaza.censum.event.generational;

import com.bravaza.censum.event.GCCause;
import com.bravaza.censum.event.GarbageCollectionTypes;
import com.bravaza.censum.query.GenerationalHeapQuery;
import com.bravaza.censum.query.Query;
import com.bravaza.censum.util.DateTimeStamp;

/**
 * ConcurrentModeFailure, ConcurrentModeInterrupted, PSFullGC and SystemGC extend this class
 * without overriding isFull.
 */
public class FullGC extends GenerationalGCPauseEvent {

    /**
     * Fixes the FullGC type; subclasses bypass it and use the protected constructor with their own
     * type.
     */
    public FullGC(DateTimeStamp timeStamp, GCCause cause, double duration) {
        this(timeStamp, GarbageCollectionTypes.FullGC, cause, duration);
    }

    protected FullGC(DateTimeStamp timeStamp, GarbageCollectionTypes type, GCCause cause, double duration) {
        super(timeStamp, type, cause, duration);
    }

    /**
     * Overrides the false default of GenerationalGCPauseEvent. It is the only place that returns
     * true, so every subclass inherits it.
     */
    @Override
    public boolean isFull() {
        return true;
    }

    /**
     * Each subclass overrides this again, so FullGC's record overload is reached only by a plain
     * FullGC.
     */
    @Override
    public void execute(Query query) {
        ((GenerationalHeapQuery) query).record(this);
    }
}
