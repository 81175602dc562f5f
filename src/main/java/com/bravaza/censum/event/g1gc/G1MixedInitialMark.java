/*
 * A G1 mixed pause that also starts a concurrent marking cycle (initial-mark).
 */
package com.bravaza.censum.event.g1gc;

import com.bravaza.censum.event.GCCause;
import com.bravaza.censum.event.GarbageCollectionTypes;
import com.bravaza.censum.query.G1Query;
import com.bravaza.censum.query.Query;
import com.bravaza.censum.util.DateTimeStamp;

/**
 * Since it is both a G1Mixed and a G1Young, it can be handled wherever those are. Its type is
 * G1GCMixedInitialMark, labelled "Mixed (initial-mark)".
 */
public class G1MixedInitialMark extends G1Mixed {

    public G1MixedInitialMark(DateTimeStamp timeStamp, GCCause cause, double duration) {
        super(timeStamp, GarbageCollectionTypes.G1GCMixedInitialMark, cause, duration);
    }

    /**
     * Without this override, the inherited execute would pass the event to record as a G1Mixed.
     */
    @Override
    public void execute(Query query) {
        ((G1Query) query).record(this);
    }
}
