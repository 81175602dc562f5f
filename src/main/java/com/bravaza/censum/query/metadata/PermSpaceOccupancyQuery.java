/*
 * Converts each perm-generation event into a PermSpaceReport, adding before-GC occupancy, after-GC
 * occupancy and configured size at the event's timestamp. accept routes events via writeTo into
 * process. A Throwable thrown during dispatch is logged, not rethrown, leaving the query ready for
 * further events.
 */
package com.bravaza.censum.query.metadata;

import com.bravaza.censum.event.jvm.PermSpaceEvent;
import com.bravaza.censum.query.PermSpaceQuery;
import com.selledor.epump.Event;

public class PermSpaceOccupancyQuery extends PermSpaceQuery<PermSpaceReport> {

	public static final String NAME = "Permspace Occupancy";

	@Override
	public String getName() {
		return NAME;
	}

	private PermSpaceReport report = new PermSpaceReport();

	@Override
	public PermSpaceReport report() {
		return report;
	}

    @Override
    public void process(PermSpaceEvent space){
        // The three adds use the same timestamp, keeping the three series index-aligned.
        report.addPermOccupancyBeforeGC(space.getDateTimeStamp().getTimeStamp(), space.getOccupancyBeforeCollection());
        report.addPermOccupancyAfterGC(space.getDateTimeStamp().getTimeStamp(), space.getOccupancyAfterCollection());
        report.addConfiguredPermSize(space.getDateTimeStamp().getTimeStamp(), space.getSize());
    }

    @Override
    public void accept(Event event) {
        try {
            event.writeTo(this);
        } catch (Throwable t) {
            logError("Please submit a bug with the GC log to support@vendor.example as this is an internal error: " , t);
        }
    }

}
