/*
 * Carries a per-second memory loss rate with the log duration and two flags that lower its
 * severity. Validity and the warning flag come straight from the caller.
 */
package com.bravaza.censum.analytics.summary.reports;

import com.bravaza.censum.query.WarningSeverityLevel;

public class MemorySubscriptionRateReport extends AbstractReport {

    private double leakPerSec;
    private long duration;
    private final boolean insufficientNumberOfFullGCs;
    private final boolean logDurationIsTooShort;

    public MemorySubscriptionRateReport(final boolean isValid, final boolean isWarning, final boolean logDurationIsTooShort, final long logDurationInMinutes, final boolean insufficientNumberOfFullGCs, final double perSecondRateOfMemoryLoss, final boolean capped) {
        // Passes a null severity because getWarningSeverityLevel below computes it.
        super(isValid, isWarning, null);
        this.duration = logDurationInMinutes;
        this.logDurationIsTooShort = logDurationIsTooShort;
        this.leakPerSec = perSecondRateOfMemoryLoss;
        this.insufficientNumberOfFullGCs = insufficientNumberOfFullGCs;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isTooShort() {
        return logDurationIsTooShort;
    }

    public double getLeakPerSec() {
        return leakPerSec;
    }

    public boolean hasInsufficientNumberOfFullGCs() {
        return insufficientNumberOfFullGCs;
    }

    /**
     * True only for a strictly positive rate; zero or a negative rate counts as no leak
     * information.
     */
    public boolean hasLeakInfo() {
        return getLeakPerSec() > 0;
    }

    /**
     * Too few full GCs or a too-short log lowers the level to ADVICE, checked in that order.
     * Otherwise the level is HIGH, whether or not hasWarning is true.
     */
    @Override
    public WarningSeverityLevel getWarningSeverityLevel() {
        if (insufficientNumberOfFullGCs) {
            return WarningSeverityLevel.ADVICE;
        }
        if (isTooShort()) {
            return WarningSeverityLevel.ADVICE;
        }
        return WarningSeverityLevel.HIGH;
    }

}
