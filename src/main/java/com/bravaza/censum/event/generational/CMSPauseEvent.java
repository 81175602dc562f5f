/*
 * A stop-the-world phase of the CMS cycle: the initial mark or the remark.
 */
package com.bravaza.censum.event.generational;

import com.bravaza.censum.event.GCCause;
import com.bravaza.censum.event.GarbageCollectionTypes;
import com.bravaza.censum.util.DateTimeStamp;

public abstract class CMSPauseEvent extends GenerationalGCPauseEvent {

    protected CMSPauseEvent(DateTimeStamp timeStamp, GarbageCollectionTypes type, GCCause cause, double duration) {
        super(timeStamp, type, cause, duration);
    }
}
