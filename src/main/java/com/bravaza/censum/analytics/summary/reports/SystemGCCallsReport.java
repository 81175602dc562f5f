/*
 * Always valid; it warns at HIGH severity exactly when hasCalls is true.
 */
package com.bravaza.censum.analytics.summary.reports;

import com.bravaza.censum.query.WarningSeverityLevel;

public class SystemGCCallsReport extends AbstractReport {

    public SystemGCCallsReport(final boolean hasCalls) {
        super(true, hasCalls, WarningSeverityLevel.HIGH);
    }

}
