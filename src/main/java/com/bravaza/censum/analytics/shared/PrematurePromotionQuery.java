/*
 * Measures how often survivor records show a calculated tenuring threshold that differs from the
 * maximum, and picks a report form from that percentage.
 */
package com.bravaza.censum.analytics.shared;

import com.bravaza.censum.analytics.summary.reports.PrematurePromotionReport;
import com.bravaza.censum.event.jvm.SurvivorRecord;
import com.bravaza.censum.query.SurvivorSpaceQuery;

public class PrematurePromotionQuery extends SurvivorSpaceQuery<PrematurePromotionReport> {

    private static final int THRESHOLD_FOR_PREMATURE_PROMOTION = 15;

    private int numberOfCollections = 0;
    private int numberOfPrematurePromotionEvents = 0;

    @Override
    public void record(SurvivorRecord record) {
        numberOfCollections++;

        // Any difference, in either direction, counts as premature.
        if (record.getMaxTenuringThreshold() != record.getCalculatedTenuringThreshold()) {
            numberOfPrematurePromotionEvents++;
        }
    }

    public double getPercentagePremature() {
        // With no records yet this returns 0 rather than computing zero divided by zero.
        if (numberOfCollections == 0) return 0.;
        return 100 * ((double)numberOfPrematurePromotionEvents / (double)numberOfCollections);
    }

    @Override
    public PrematurePromotionReport report() {

        // Example: 4 premature out of 20 records gives 20.0, above 15, so the no-argument report
        // is built. At exactly 15 the other branch is taken, and its flag says whether any record
        // arrived.
        if (getPercentagePremature() > THRESHOLD_FOR_PREMATURE_PROMOTION) {
            return new PrematurePromotionReport();
        } else {
            return new PrematurePromotionReport(numberOfCollections > 0);
        }
    }
}
