/*
 * A collection or concurrent phase: a JVM event with the kind of collection and its cause.
 */
package com.bravaza.censum.event;

import com.bravaza.censum.event.jvm.JVMEvent;
import com.bravaza.censum.util.DateTimeStamp;

public abstract class GCEvent extends JVMEvent {

    private final GarbageCollectionTypes garbageCollectionType;
    private final GCCause gcCause;

    protected GCEvent(DateTimeStamp timeStamp, GarbageCollectionTypes type, GCCause cause, double duration) {
        super(timeStamp, duration);
        this.garbageCollectionType = type;
        this.gcCause = cause;
    }

    public GarbageCollectionTypes getGarbageCollectionType() {
        return garbageCollectionType;
    }

    public GCCause getGCCause() {
        return gcCause;
    }
}
