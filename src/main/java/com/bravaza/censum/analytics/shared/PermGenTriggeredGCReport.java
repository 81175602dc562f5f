/*
 * Holds two tallies for perm-generation-related collections and derives the warning and emptiness
 * flags from them. The trigger increment also bumps the record counter, so the record count is
 * never below the trigger count.
 */
package com.bravaza.censum.analytics.shared;

import com.bravaza.censum.query.Report;
import com.bravaza.censum.query.WarningSeverityLevel;

public class PermGenTriggeredGCReport implements Report {
    private int permGenTriggeredCollectionCount;
    private int permGenRecordCount;

    public void incrementPermGenTriggeredGCEventCount() {
        this.permGenTriggeredCollectionCount++;
        incrementNormalGCEventWithPermGenRecordCount();
    }

    public void incrementNormalGCEventWithPermGenRecordCount() {
        this.permGenRecordCount++;
    }

    public int getPermGenTriggeredCollectionCount() {
        return permGenTriggeredCollectionCount;
    }

    public int getPermGenRecordCount() {
        return permGenRecordCount;
    }

    @Override
    public double getRuntimeDuration() {
        return 0;
    }

    @Override
    public boolean hasWarning() {
        // Three or more triggered collections raise the warning; two do not.
        return this.permGenTriggeredCollectionCount > 2;
    }

    @Override
    public boolean isEmpty() {
        // Empty only when no event, triggered or not, has reached either increment method.
        return this.permGenRecordCount == 0;
    }

    public WarningSeverityLevel getWarningSeverityLevel() {
        // The severity is fixed, whether or not hasWarning() is true.
        return WarningSeverityLevel.HIGH;
    }
}
