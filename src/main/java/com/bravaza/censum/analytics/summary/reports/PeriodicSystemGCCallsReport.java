/*
 * A system collection call report that always warns and also records the period passed in.
 */
package com.bravaza.censum.analytics.summary.reports;

public class PeriodicSystemGCCallsReport extends SystemGCCallsReport {

    private final long period;

    public PeriodicSystemGCCallsReport(final long period) {
        super(true);
        this.period = period;
    }

    public long getPeriod() {
        return period;
    }
}
