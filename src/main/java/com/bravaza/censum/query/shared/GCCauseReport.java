/*
 * Tallies GC causes per collection type in a category series. Each add call passes an increment of
 * 1 under the pair of the type's label and the cause's label.
 */
package com.bravaza.censum.query.shared;

import com.bravaza.censum.dataset.CensumCategoryDataSeries;
import com.bravaza.censum.event.GCCause;
import com.bravaza.censum.event.GarbageCollectionTypes;
import com.bravaza.censum.query.Report;

public class GCCauseReport implements Report {

    /**
     * Rows are keyed by the collection type's label and columns by the cause's label.
     */
    private CensumCategoryDataSeries gcCauseByGarbageCollectionType;

    public GCCauseReport() {
        gcCauseByGarbageCollectionType = new CensumCategoryDataSeries("GC Causes");
    }

    @Override
    public double getRuntimeDuration() {
        return 0;
    }

    @Override
    public boolean hasWarning() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return gcCauseByGarbageCollectionType.isEmpty();
    }

    public void add(GarbageCollectionTypes garbageCollectionType, GCCause gcCause) {
        // A null cause is filed under the unknown-cause label, so every call still contributes a
        // count. A null collection type throws NullPointerException at getLabel.
        if (gcCause != null ) {
            gcCauseByGarbageCollectionType.add(garbageCollectionType.getLabel(), gcCause.getLabel(), 1);
        } else {
            gcCauseByGarbageCollectionType.add(garbageCollectionType.getLabel(), GCCause.UNKNOWN_GCCAUSE.getLabel(), 1);
        }

    }

    public CensumCategoryDataSeries getCategorizedData() {
        return gcCauseByGarbageCollectionType;
    }

}
