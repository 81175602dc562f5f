/*
 * Reports premature promotion, with validity and severity tied to whether tenuring distribution
 * data was present.
 */
package com.bravaza.censum.analytics.summary.reports;

import com.bravaza.censum.query.WarningSeverityLevel;

public class PrematurePromotionReport extends AbstractReport {

    private final boolean tenuringDistributionData;

    /**
     * Valid report with data that always warns.
     */
    public PrematurePromotionReport() {
        super(true, true, null);
        this.tenuringDistributionData = true;
    }

    /**
     * Without the data the report is empty; this form never warns, even when the data is present.
     */
    public PrematurePromotionReport(final boolean hasTenuringDistributionData) {
        super(hasTenuringDistributionData, false, null);
        this.tenuringDistributionData = hasTenuringDistributionData;
    }

    public boolean hasTenuringDistributionData() {
        return tenuringDistributionData;
    }

    @Override
    public double getRuntimeDuration() {
        return 0.0;
    }

    /**
     * HIGH whenever data exists, including the one-argument form with true, which has no warning;
     * otherwise ADVICE.
     */
    @Override
    public WarningSeverityLevel getWarningSeverityLevel() {
        if (this.tenuringDistributionData) {
            return WarningSeverityLevel.HIGH;
        }
        return WarningSeverityLevel.ADVICE;
    }

}
