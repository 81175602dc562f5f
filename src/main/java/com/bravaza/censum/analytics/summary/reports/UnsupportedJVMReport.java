/*
 * Always valid; the warning argument alone decides whether it warns, at HIGH severity.
 */
package com.bravaza.censum.analytics.summary.reports;

import com.bravaza.censum.query.WarningSeverityLevel;

public class UnsupportedJVMReport extends AbstractReport {

    public UnsupportedJVMReport(final boolean warning) {
        super(true, warning, WarningSeverityLevel.HIGH);
    }

}
