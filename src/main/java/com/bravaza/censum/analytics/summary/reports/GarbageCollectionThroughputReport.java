/*
 * Holds a garbage collection throughput value with a caller-decided too-low warning; the
 * no-argument form builds an empty, non-warning report whose throughput is 0.
 */
package com.bravaza.censum.analytics.summary.reports;

import com.bravaza.util.units.Percentage;

public class GarbageCollectionThroughputReport extends AbstractReport {

    private final double throughput;

    public GarbageCollectionThroughputReport() {
        super(false, false);
        throughput = 0.0d;
    }

    public GarbageCollectionThroughputReport(final double throughput, final boolean tooLow) {
        super(true, tooLow);
        this.throughput = throughput;
    }

    /**
     * Scales the stored value by 100 before wrapping it, so a stored 0.95 comes back as a
     * Percentage of 95.0.
     */
    public Percentage getThroughput() {
        return new Percentage(100.0 * throughput);
    }
}
