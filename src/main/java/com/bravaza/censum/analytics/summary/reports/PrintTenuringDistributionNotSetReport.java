/*
 * Always valid; it warns exactly when the isSet argument is true, at LOW severity.
 */
package com.bravaza.censum.analytics.summary.reports;

import com.bravaza.censum.query.WarningSeverityLevel;

public class PrintTenuringDistributionNotSetReport extends AbstractReport {

    public PrintTenuringDistributionNotSetReport(final boolean isSet) {
        super(true, isSet, WarningSeverityLevel.LOW);
    }

}
