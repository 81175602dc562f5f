/*
 * Classifies collections as triggered by a full perm gen or as normal ones that carry a perm gen
 * record. An explicit cause is counted directly. A Full GC of unknown cause is instead judged
 * against the perm gen size of the previous event with a record and the largest size seen so far.
 * Both sizes are updated after each event that has a record, so events must arrive in log order.
 * DefNew and ParNewPromotionFailed are ignored entirely.
 */
package com.bravaza.censum.analytics.generational;

import com.bravaza.censum.analytics.shared.PermGenTriggeredGCReport;
import com.bravaza.censum.event.GCCause;
import com.bravaza.censum.event.GarbageCollectionTypes;
import com.bravaza.censum.event.MemoryPoolSummary;
import com.bravaza.censum.event.generational.CMSRemark;
import com.bravaza.censum.event.generational.ConcurrentModeFailure;
import com.bravaza.censum.event.generational.ConcurrentModeInterrupted;
import com.bravaza.censum.event.generational.DefNew;
import com.bravaza.censum.event.generational.FullGC;
import com.bravaza.censum.event.generational.InitialMark;
import com.bravaza.censum.event.generational.PSFullGC;
import com.bravaza.censum.event.generational.PSYoungGen;
import com.bravaza.censum.event.generational.ParNew;
import com.bravaza.censum.event.generational.ParNewPromotionFailed;
import com.bravaza.censum.event.generational.SystemGC;
import com.bravaza.censum.event.generational.YoungGC;
import com.bravaza.censum.query.GenerationalHeapQuery;

import java.util.logging.Logger;

public class GenerationalPermGenTriggeredGCQuery extends GenerationalHeapQuery<PermGenTriggeredGCReport> {

    private static final Logger logger = Logger.getLogger(GenerationalPermGenTriggeredGCQuery.class.getName());

    /**
     * The largest perm gen size seen so far. It starts at 0, so the first record's size always
     * becomes the maximum.
     */
    private long maxPermGenSize = 0L;

    /**
     * Size from the last event carrying a perm gen record. Long.MAX_VALUE means nothing can count
     * as growing at first. The first unknown-cause Full GC reaches case 2 and fails the occupancy
     * test, because 90% of Long.MAX_VALUE exceeds any real occupancy.
     */
    private long previousPermGenSize = Long.MAX_VALUE;

    private long previousPermGenOccupancyAfterGC = Long.MAX_VALUE;

    private PermGenTriggeredGCReport report = new PermGenTriggeredGCReport();

    /**
     * Counts collections triggered by perm gen filling up, either from an explicit cause or, for Full GCs
     * of unknown cause, from how the perm gen size and occupancy compare with earlier collections.
     * Every other collection carrying a perm gen record is counted as a normal one.
     */
    private void recordPermGenTriggerCollections(GarbageCollectionTypes gcType, GCCause cause, MemoryPoolSummary permGen) {

        // An explicit perm gen cause is counted even with a null record. It then skips the
        // housekeeping below, so the tracked sizes are not updated for it.
        if (cause == GCCause.PERMANENT_GENERATION_FULL) {
            report.incrementPermGenTriggeredGCEventCount();
        } else if (permGen != null) {

            // PermGen record exists for a Full GC of unknown cause.
            if (gcType == GarbageCollectionTypes.FullGC && cause == GCCause.UNKNOWN_GCCAUSE) {

                // Example: previous size 100, current size 120, occupancy before GC 95. The check
                // 95 > 90 passes, so the event is counted.
                if (permGen.getSize() > previousPermGenSize) { // Case 1: Permgen is growing.

                    if (approximatelyEqual(permGen.getOccupancyBeforeCollection(), previousPermGenSize)) { // Case 1. a) Occupancy before GC is close to the prior perm gen size.
                        report.incrementPermGenTriggeredGCEventCount();
                    }

                } else { // Case 2.: Permgen is not growing.

                    // Example: max 200 and size 190 match, because 180 < 190. With a previous size
                    // of 190 and an occupancy of 185, the check 171 < 185 passes and the event is
                    // counted.
                    if (approximatelyEqual(permGen.getSize(), maxPermGenSize)) { // Case 2. a) At the max perm gen size.

                        if (approximatelyEqual(permGen.getOccupancyBeforeCollection(), previousPermGenSize)) { // Case 2. a). Occupancy before GC is close to the prior perm gen size.
                            report.incrementPermGenTriggeredGCEventCount();
                        }

                    } else { // Case 3.  Not enough information to decide.
                        // Neither counter changes in this branch; the event only updates the
                        // tracked sizes below.
                        report.getPermGenRecordCount();
                    }

                }

            } else { // Everything that isn't a Full GC of unknown cause.
                // Any record whose type is not FullGC, or whose cause is known, is counted as
                // normal.
                report.incrementNormalGCEventWithPermGenRecordCount();
            }

            // Housekeeping.
            this.previousPermGenSize = permGen.getSize();
            // The previous size is refreshed for every event with a record, normal ones included,
            // while the maximum only ever rises.
            if (this.maxPermGenSize < permGen.getSize()) {
                this.maxPermGenSize = permGen.getSize();
            }


        }
    }

    @Override
    public String getName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public PermGenTriggeredGCReport report() {
        return report;
    }

    @Override
    public void record(InitialMark event) {
        // Each overriding record method below passes the event's collection type, cause and
        // getPermOrMetaspace record to the shared classifier.
        recordPermGenTriggerCollections(event.getGarbageCollectionType(), event.getGCCause(), event.getPermOrMetaspace());
    }

    @Override
    public void record(CMSRemark event) {
        recordPermGenTriggerCollections(event.getGarbageCollectionType(), event.getGCCause(), event.getPermOrMetaspace());
    }

    @Override
    public void record(FullGC event) {
        recordPermGenTriggerCollections(event.getGarbageCollectionType(), event.getGCCause(), event.getPermOrMetaspace());
    }

    @Override
    public void record(PSFullGC event) {
        recordPermGenTriggerCollections(event.getGarbageCollectionType(), event.getGCCause(), event.getPermOrMetaspace());
    }

    @Override
    public void record(SystemGC event) {
        recordPermGenTriggerCollections(event.getGarbageCollectionType(), event.getGCCause(), event.getPermOrMetaspace());
    }

    @Override
    public void record(ConcurrentModeFailure event) {
        recordPermGenTriggerCollections(event.getGarbageCollectionType(), event.getGCCause(), event.getPermOrMetaspace());
    }

    @Override
    public void record(ConcurrentModeInterrupted event) {
        recordPermGenTriggerCollections(event.getGarbageCollectionType(), event.getGCCause(), event.getPermOrMetaspace());
    }

    /**
     * It leaves the counts and the tracked sizes untouched.
     */
    @Override
    public void record(DefNew event) {
        /* Assumption: We assume that if the entire generation is being collected, that there is no effect on
                       perm gen triggered GC events.  If it were such, then a much larger issue exists and we need
                       to call that out.
          TODO: Implement permgen record in DefNew event.
         */
    }

    @Override
    public void record(ParNew event) {
        recordPermGenTriggerCollections(event.getGarbageCollectionType(), event.getGCCause(), event.getPermOrMetaspace());
    }

    @Override
    public void record(ParNewPromotionFailed event) {
        /* Assumption: We assume that if the entire generation is being collected, that there is no effect on
        perm gen triggered GC events.  If it were such, then a much larger issue exists and we need
        to call that out.
         */
    }

    @Override
    public void record(PSYoungGen event) {
        recordPermGenTriggerCollections(event.getGarbageCollectionType(), event.getGCCause(), event.getPermOrMetaspace());
    }

    @Override
    public void record(YoungGC event) {
        recordPermGenTriggerCollections(event.getGarbageCollectionType(), event.getGCCause(), event.getPermOrMetaspace());
    }

    /**
     * True when lowerValue exceeds 90% of upperValue, with no upper bound. So (95, 100) and (150,
     * 100) are both true, while (80, 100) is false.
     */
    private boolean approximatelyEqual(long lowerValue, long upperValue) {
        double threshold = upperValue * 0.9;

        return threshold < lowerValue;
    }
}
