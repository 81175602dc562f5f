/*
 * Always valid; it warns exactly when isSet is true, with LOW severity.
 */
package com.bravaza.censum.analytics.summary.reports;

import com.bravaza.censum.query.WarningSeverityLevel;

public class PrintGCCauseReport extends AbstractReport {

    public PrintGCCauseReport(final boolean isSet) {
        super(true, isSet, WarningSeverityLevel.LOW);
    }

}
