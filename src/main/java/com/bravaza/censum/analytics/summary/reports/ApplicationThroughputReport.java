/*
 * Carries an application throughput fraction with a HIGH-severity warning flag supplied by the
 * caller, or else an empty report with no warning.
 */
package com.bravaza.censum.analytics.summary.reports;

import com.bravaza.censum.query.WarningSeverityLevel;
import com.bravaza.util.units.Percentage;

public class ApplicationThroughputReport extends AbstractReport {

    private final double throughput;

    //empty report
    public ApplicationThroughputReport() {
        super(false, false, WarningSeverityLevel.HIGH);
        this.throughput = 0;
    }

    public ApplicationThroughputReport(final double throughput, final boolean tooLow) {
        super(true, tooLow, WarningSeverityLevel.HIGH);
        this.throughput = throughput;
    }

    /**
     * Scales the stored fraction to a percentage, e.g. 0.953 becomes 95.3; the empty report gives
     * 0.
     */
    public Percentage getThroughput() {
        return new Percentage(100.0 * this.throughput);
    }

}
