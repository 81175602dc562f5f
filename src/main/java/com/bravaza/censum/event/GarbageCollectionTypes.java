/*
 * The kinds of collection and concurrent phase the parsers report, with the label that reports
 * and charts show for each.
 */
package com.bravaza.censum.event;

/**
 * Constant names identify the kind of collection, while labels are only display text and are not
 * unique. Remark and G1GCRemark both read "Remark", and ConcurrentMark and G1ConcurrentMark both
 * read "Concurrent Mark", so a label cannot be turned back into one constant.
 */
public enum GarbageCollectionTypes {

    Young("Young"),
    DefNew("DefNew"),
    ParNew("ParNew"),
    ParNewPromotionFailed("ParNew (promotion failed)"),
    PSYoungGen("PSYoungGen"),
    /**
     * G1FullGC also reports FullGC. PSFullGC differs only in carrying the old-generation pool name
     * in its label.
     */
    FullGC("Full GC"),
    PSFullGC("Full GC (PSOldGen)"),
    SystemGC("System.gc()"),
    ConcurrentModeFailure("Concurrent Mode Failure"),
    ConcurrentModeInterrupted("Concurrent Mode Interrupted"),
    InitialMark("Initial Mark"),
    Remark("Remark"),
    ConcurrentMark("Concurrent Mark"),
    ConcurrentPreClean("Concurrent Preclean"),
    AbortablePreClean("Abortable Preclean"),
    ConcurrentSweep("Concurrent Sweep"),
    ConcurrentReset("Concurrent Reset"),
    Mixed("Mixed"),
    /**
     * The initial-mark labels keep the parenthesised form, unlike the plain "Young" and "Mixed"
     * labels.
     */
    G1GCYoungInitialMark("Young (initial-mark)"),
    G1GCMixedInitialMark("Mixed (initial-mark)"),
    G1GCRemark("Remark"),
    G1GCCleanup("Cleanup"),
    G1ConcurrentRootRegionScan("Concurrent Root Region Scan"),
    G1ConcurrentClearClaimedMarks("Concurrent Clear Claimed Marks"),
    G1ConcurrentMark("Concurrent Mark"),
    G1ConcurrentMarkResetForOverflow("Concurrent Mark Reset For Overflow"),
    G1ConcurrentCreateLiveData("Concurrent Create Live Data"),
    G1ConcurrentRebuildRememberedSets("Concurrent Rebuild Remembered Sets"),
    G1ConcurrentCompleteCleanup("Concurrent Complete Cleanup"),
    G1ConcurrentCleanup("Concurrent Cleanup"),
    G1ConcurrentCleanupForNextMark("Concurrent Cleanup For Next Mark"),
    G1ConcurrentStringDeduplication("Concurrent String Deduplication");

    /**
     * The label is set once per constant. Ordinal and values() order follow the declaration order,
     * not the label.
     */
    private final String label;

    GarbageCollectionTypes(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
