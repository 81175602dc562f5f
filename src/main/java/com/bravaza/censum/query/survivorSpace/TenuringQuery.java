/*
 * Forwards each survivor record to the one TenuringReport it owns and returns that same instance,
 * so a report that has already been returned keeps growing.
 */
package com.bravaza.censum.query.survivorSpace;

import com.bravaza.censum.event.jvm.SurvivorRecord;
import com.bravaza.censum.query.SurvivorSpaceQuery;

public class TenuringQuery extends SurvivorSpaceQuery<TenuringReport>
{
    TenuringReport report = new TenuringReport();

    @Override
    public void record(final SurvivorRecord record)
    {
        report.record(record);
    }

    @Override
    public TenuringReport report()
    {
        return report;
    }
}
