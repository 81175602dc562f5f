/*
 * Base of every G1 event that runs alongside the application: a type, a cause and the phase's
 * wall-clock duration.
 */
package com.bravaza.censum.event.g1gc;

import com.bravaza.censum.event.GCCause;
import com.bravaza.censum.event.GCEvent;
import com.bravaza.censum.event.GarbageCollectionTypes;
import com.bravaza.censum.util.DateTimeStamp;

public abstract class G1GCConcurrentEvent extends GCEvent {

    protected G1GCConcurrentEvent(DateTimeStamp timeStamp, GarbageCollectionTypes type, GCCause cause, double duration) {
        super(timeStamp, type, cause, duration);
    }
}
