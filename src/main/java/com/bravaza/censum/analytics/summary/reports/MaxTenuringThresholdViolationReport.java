/*
 * Always valid and always warns at HIGH severity; it only carries the threshold value given by the
 * caller.
 */
package com.bravaza.censum.analytics.summary.reports;

import com.bravaza.censum.query.WarningSeverityLevel;

public class MaxTenuringThresholdViolationReport extends AbstractReport {

    private int maxTenuringThreshold;

    public MaxTenuringThresholdViolationReport(final int maxTenuringThreshold) {
        super(true, true, WarningSeverityLevel.HIGH);
        this.maxTenuringThreshold = maxTenuringThreshold;
    }

    public int getMaxTenuringThreshold() {
        return maxTenuringThreshold;
    }

}
