/*
 * Holds per-collection counts of CPU-time anomalies and derives its warning and severity from
 * their share of all collections, not from flags passed in. hasWarning and getWarningSeverityLevel
 * both recompute the ratios on every call through ratioExceeded.
 */
package com.bravaza.censum.analytics.summary.reports;

import com.bravaza.censum.query.WarningSeverityLevel;

import java.util.logging.Logger;

public class CPUBreakdownReport extends AbstractReport {

    private static final Logger LOGGER = Logger.getLogger(CPUBreakdownReport.class.getName());

    /**
     * Percent thresholds compared with the integer ratios: 5 or more gives a warning, and 20 or
     * more gives HIGH severity.
     */
    private static final int WARNING_THRESHOLD = 5;
    private static final int SEVERE_THRESHOLD = 20;

    private final int collectionCount;
    private final int systemTimeExceedsUserTimeCount;
    private final int singleThreadedCount;
    private final int highSystemTimesCount;
    private final int gapBetweenRealAndThreadTimes;

    public CPUBreakdownReport(final int collectionCount, final int systemTimeExceedsUserTime, final int singleThreadedCount, final int highSystemTimesCount, final int gapBetweenRealAndThreadTimes) {
        // The warning flag and null severity given to the base are never read, because both
        // getters are overridden below.
        super(true, true, null);
        this.collectionCount = collectionCount;
        this.systemTimeExceedsUserTimeCount = systemTimeExceedsUserTime;
        this.singleThreadedCount = singleThreadedCount;
        this.highSystemTimesCount = highSystemTimesCount;
        this.gapBetweenRealAndThreadTimes = gapBetweenRealAndThreadTimes;
    }

    public int getSystemTimeExceedsUserTimeCount() {
        return this.systemTimeExceedsUserTimeCount;
    }

    public int getSingleThreadedCount() {
        return singleThreadedCount;
    }

    public int getHighSystemTimesCount() {
        return highSystemTimesCount;
    }

    public int getCollectionCount() {
        return collectionCount;
    }

    public int getGapBetweenRealAndThreadTimes() {
        return gapBetweenRealAndThreadTimes;
    }

    /**
     * Each ratio uses integer division, so it truncates: 3 of 40 collections gives 7, not 7.5.
     * Only the system-exceeds-user, single-threaded and high-system counts are tested; the
     * real-versus-thread gap count is not. With collectionCount zero the division throws, which is
     * logged and yields false, so that report has no warning and ADVICE severity.
     */
    private boolean ratioExceeded(final int threshold) {
        try {
            final int systemTimeRatio = systemTimeExceedsUserTimeCount * 100 / collectionCount;
            final int singleThreadRatio = singleThreadedCount * 100 / collectionCount;
            final int highSystemTimeRatio = highSystemTimesCount * 100 / collectionCount;
            return highSystemTimeRatio >= threshold || singleThreadRatio >= threshold || systemTimeRatio >= threshold;
        } catch (ArithmeticException ae) {
            LOGGER.severe(ae.getMessage());
        }
        return false;
    }

    @Override
    public boolean hasWarning() {
        return ratioExceeded(WARNING_THRESHOLD);
    }

    @Override
    public WarningSeverityLevel getWarningSeverityLevel() {
        // HIGH is checked first because any ratio at 20 or more also passes the 5 test; e.g.
        // ratios 12, 0 and 0 give WARNING.
        if (ratioExceeded(SEVERE_THRESHOLD)) {
            return WarningSeverityLevel.HIGH;
        }
        if (hasWarning()) {
            return WarningSeverityLevel.WARNING;
        } else {
            return WarningSeverityLevel.ADVICE;
        }
    }

}
