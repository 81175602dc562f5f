/*
 * A G1 mixed pause: a young evacuation that also collects some old regions.
 */
package com.bravaza.censum.event.g1gc;

import com.bravaza.censum.event.GCCause;
import com.bravaza.censum.event.GarbageCollectionTypes;
import com.bravaza.censum.query.G1Query;
import com.bravaza.censum.query.Query;
import com.bravaza.censum.util.DateTimeStamp;

/**
 * Extends G1Young, so it keeps every phase timing and the to-space flag of a young pause. Only its
 * type, Mixed, differs.
 */
public class G1Mixed extends G1Young {

    public G1Mixed(DateTimeStamp timeStamp, GCCause cause, double duration) {
        super(timeStamp, GarbageCollectionTypes.Mixed, cause, duration);
    }

    /**
     * Lets G1MixedInitialMark pass its own type while reusing the G1Young state.
     */
    protected G1Mixed(DateTimeStamp timeStamp, GarbageCollectionTypes type, GCCause cause, double duration) {
        super(timeStamp, type, cause, duration);
    }

    /**
     * Overrides G1Young's execute so that record is chosen for G1Mixed rather than for G1Young.
     */
    @Override
    public void execute(Query query) {
        ((G1Query) query).record(this);
    }
}
