/*
 * Base of every event of the Serial, Parallel and CMS collectors: a type, a cause and a duration.
 */
package com.bravaza.censum.event.generational;

import com.bravaza.censum.event.GCCause;
import com.bravaza.censum.event.GCEvent;
import com.bravaza.censum.event.GarbageCollectionTypes;
import com.bravaza.censum.util.DateTimeStamp;

public abstract class GenerationalGCEvent extends GCEvent {

    protected GenerationalGCEvent(DateTimeStamp timeStamp, GarbageCollectionTypes type, GCCause cause, double duration) {
        super(timeStamp, type, cause, duration);
    }
}
