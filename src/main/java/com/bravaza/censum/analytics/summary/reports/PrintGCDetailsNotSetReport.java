/*
 * Always valid; its warning equals the isSet argument, at HIGH severity.
 */
package com.bravaza.censum.analytics.summary.reports;

import com.bravaza.censum.query.WarningSeverityLevel;

public class PrintGCDetailsNotSetReport extends AbstractReport {

    public PrintGCDetailsNotSetReport(final boolean isSet) {
        super(true, isSet, WarningSeverityLevel.HIGH);
    }

}
