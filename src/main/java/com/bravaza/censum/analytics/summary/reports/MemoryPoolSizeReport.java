/*
 * Holds suggested tenured and young pool sizes and their total, or else a reason the sizes could
 * not be produced. Both forms use ADVICE severity and never warn. The reason constructor marks the
 * report empty and fills every size with -1.
 */
package com.bravaza.censum.analytics.summary.reports;

import com.bravaza.censum.query.WarningSeverityLevel;

public class MemoryPoolSizeReport extends AbstractReport {

    /**
     * REPORTED marks a report built with sizes, and the other values explain an empty one.
     * REPORTED has no predicate method.
     */
    public enum ReasonForNotReporting {
        NO_DETAILS,
        UNSTABLE_HEAP,
        TOO_FEW_FULL_GCS,
        REPORTED,
        LOG_TOO_SHORT,
        NOT_GENERATIONAL,
        UNKNOWN;

        public boolean isLackOfDetails() {
            return this == NO_DETAILS;
        }

        public boolean isUnstableHeap() {
            return this == UNSTABLE_HEAP;
        }

        public boolean isTooFewFullGcs() {
            return this == TOO_FEW_FULL_GCS;
        }

        public boolean isTooShort() {
            return this == LOG_TOO_SHORT;
        }

        public boolean isNotGenerational() {
            return this == NOT_GENERATIONAL;
        }

        public boolean unknown() {
            return this == UNKNOWN;
        }
    }

    /**
     * Sentinel for all three sizes of an empty report; the total is also -1, not the sum of two -1
     * values.
     */
    public static final long CANT_CALCULATE_POOL_SIZES = -1;

    private final long desiredTenuredSpace;
    private final long desiredYoungGenSize;
    private final long totalHeapSize;

    private final ReasonForNotReporting reason;

    public MemoryPoolSizeReport(final ReasonForNotReporting reason) {
        super(false, false, WarningSeverityLevel.ADVICE);
        this.reason = reason;
        this.desiredTenuredSpace = CANT_CALCULATE_POOL_SIZES;
        this.desiredYoungGenSize = CANT_CALCULATE_POOL_SIZES;
        this.totalHeapSize = CANT_CALCULATE_POOL_SIZES;
    }

    public MemoryPoolSizeReport(final long desiredTenuredSpace, final long desiredYoungGenSize) {
        super(true, false, WarningSeverityLevel.ADVICE);
        this.desiredTenuredSpace = desiredTenuredSpace;
        this.desiredYoungGenSize = desiredYoungGenSize;
        // Derived once here; e.g. 2048 tenured plus 512 young gives 2560.
        this.totalHeapSize = desiredYoungGenSize + desiredTenuredSpace;
        this.reason = ReasonForNotReporting.REPORTED;
    }

    public long getDesiredTenuredSpace() {
        return desiredTenuredSpace;
    }

    public long getDesiredYoungGenSize() {
        return desiredYoungGenSize;
    }

    /**
     * Integer division by 1024 truncates toward zero, so 1500 gives 1 and the -1 sentinel becomes
     * 0. Use isEmpty or the raw getters to tell the two cases apart.
     */
    public long getDesiredTenuredSpaceInMB() {
        return desiredTenuredSpace / 1024;
    }

    public long getDesiredYoungGenSizeInMB() {
        return desiredYoungGenSize / 1024;
    }

    public ReasonForNotReporting getReason() {
        return reason;
    }

    public long getTotalHeapSize() {
        return totalHeapSize;
    }

    /**
     * Uses the same truncating division; 2560 gives 2.
     */
    public long getTotalHeapSizeInMB() {
        return totalHeapSize / 1024;
    }


}
