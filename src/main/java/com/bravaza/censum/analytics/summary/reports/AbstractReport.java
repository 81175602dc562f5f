/*
 * Base for most reports here: it stores the validity, warning flag and severity given once at
 * construction and returns them unchanged. Subclasses may override the getters to derive these
 * values instead.
 */
package com.bravaza.censum.analytics.summary.reports;

import com.bravaza.censum.query.Report;
import com.bravaza.censum.query.WarningSeverityLevel;

public class AbstractReport implements Report {

    private final boolean isEmpty;
    private final boolean warning;
    private final WarningSeverityLevel warningSeverityLevel;

    /**
     * isValidReport is stored inverted, so false makes isEmpty return true. warningSeverityLevel
     * may be null when a subclass overrides getWarningSeverityLevel.
     */
    protected AbstractReport(final boolean isValidReport, final boolean warning, final WarningSeverityLevel warningSeverityLevel) {
        this.isEmpty = !isValidReport;
        this.warning = warning;
        this.warningSeverityLevel = warningSeverityLevel;
    }

    @Override
    public boolean isEmpty() {
        return isEmpty;
    }

    public WarningSeverityLevel getWarningSeverityLevel() {
        return this.warningSeverityLevel;
    }

    /**
     * Always 0 here, and no report in this package returns anything else.
     */
    @Override
    public double getRuntimeDuration() {
        return 0;
    }

    @Override
    public boolean hasWarning() {
        return this.warning;
    }

}
