/*
 * Records the share of time in GC and the maximum pause, with a separate warning flag for each;
 * the report warns at HIGH severity when either flag is set.
 */
package com.bravaza.censum.analytics.summary.reports;

import com.bravaza.censum.query.WarningSeverityLevel;

public class HighPauseTimesReport extends AbstractReport {

    private final double percentSpentInGc;
    private final double max;
    private final boolean warnPercent;
    private final boolean warnMax;

    public HighPauseTimesReport(final double percentSpentInGc, final double max, final boolean warnMax, final boolean warnPercent) {
        // The base warning is the OR of the two flags, so warnPercent true with warnMax false
        // still warns; each flag stays available on its own.
        super(true, warnMax || warnPercent, WarningSeverityLevel.HIGH);
        this.percentSpentInGc = percentSpentInGc;
        this.max = max;
        this.warnPercent = warnPercent;
        this.warnMax = warnMax;
    }

    public double getPercentSpentInGc() {
        return percentSpentInGc;
    }

    public double getMax() {
        return max;
    }

    public boolean isWarnPercent() {
        return warnPercent;
    }

    public boolean isWarnMax() {
        return warnMax;
    }

}
