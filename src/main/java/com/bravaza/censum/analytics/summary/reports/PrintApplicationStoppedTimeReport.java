/*
 * Always valid; its warning flag is exactly the isSet argument, at LOW severity.
 */
package com.bravaza.censum.analytics.summary.reports;

import com.bravaza.censum.query.WarningSeverityLevel;

public class PrintApplicationStoppedTimeReport extends AbstractReport {

    public PrintApplicationStoppedTimeReport(final boolean isSet) {
        super(true, isSet, WarningSeverityLevel.LOW);
    }

}
