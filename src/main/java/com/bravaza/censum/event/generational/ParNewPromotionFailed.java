/*
 * A ParNew collection whose promotion into the tenured space failed, so the tenured space was collected too.
 */
package com.bravaza.censum.event.generational;

import com.bravaza.censum.event.GCCause;
import com.bravaza.censum.event.GarbageCollectionTypes;
import com.bravaza.censum.query.GenerationalHeapQuery;
import com.bravaza.censum.query.Query;
import com.bravaza.censum.util.DateTimeStamp;

public class ParNewPromotionFailed extends ParNew {

    public ParNewPromotionFailed(DateTimeStamp timeStamp, GCCause cause, double duration) {
        this(timeStamp, GarbageCollectionTypes.ParNewPromotionFailed, cause, duration);
    }

    protected ParNewPromotionFailed(DateTimeStamp timeStamp, GarbageCollectionTypes type, GCCause cause, double duration) {
        super(timeStamp, type, cause, duration);
    }

    @Override
    public void execute(Query query) {
        ((GenerationalHeapQuery) query).record(this);
    }
}
