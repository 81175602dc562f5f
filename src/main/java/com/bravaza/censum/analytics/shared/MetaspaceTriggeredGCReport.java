/*
 * Holds two tallies for metaspace-related collections and derives the warning and emptiness flags
 * from them. The trigger increment always feeds the record counter as well, so the record count is
 * never below the trigger count.
 */
package com.bravaza.censum.analytics.shared;

import com.bravaza.censum.query.Report;
import com.bravaza.censum.query.WarningSeverityLevel;

public class MetaspaceTriggeredGCReport implements Report {
    private long metaspaceTriggeredGCCount;
    private long metaspaceRecordCount;

    public void incrementMetaspaceTriggeredGCEventCount() {
        this.metaspaceTriggeredGCCount += 1;
        incrementNormalGCEventWithMetaspaceRecordCount();
    }

    public void incrementNormalGCEventWithMetaspaceRecordCount() {
        this.metaspaceRecordCount += 1;
    }

    public long getMetaspaceTriggeredGCCount() {
        return metaspaceTriggeredGCCount;
    }

    public long getMetaspaceRecordCount() {
        return metaspaceRecordCount;
    }

    @Override
    public double getRuntimeDuration() {
        return 0;
    }

    @Override
    public boolean hasWarning() {
        // Three or more triggered collections raise the warning; two do not.
        return this.metaspaceTriggeredGCCount > 2;
    }

    @Override
    public boolean isEmpty() {
        // Empty only when no event, triggered or not, has reached either increment method.
        return this.metaspaceRecordCount == 0;
    }

    public WarningSeverityLevel getWarningSeverityLevel() {
        // The severity is fixed, whether or not hasWarning() is true.
        return WarningSeverityLevel.HIGH;
    }
}
