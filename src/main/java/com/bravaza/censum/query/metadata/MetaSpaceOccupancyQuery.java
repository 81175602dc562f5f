/*
 * Turns each metaspace event into three points, all at the event's timestamp: occupancy before
 * collection, occupancy after collection and pool size. accept dispatches the event through
 * writeTo to process. Any Throwable raised on the way is logged and swallowed, so one bad event
 * does not stop later events from being recorded.
 */
package com.bravaza.censum.query.metadata;

import com.bravaza.censum.event.jvm.MetaSpaceEvent;
import com.bravaza.censum.query.MetaSpaceQuery;
import com.selledor.epump.Event;

public class MetaSpaceOccupancyQuery extends MetaSpaceQuery<MetaspaceReport> {

	public static final String NAME = "Metaspace Occupancy";

	@Override
	public String getName() {
		return NAME;
	}

	private MetaspaceReport report = new MetaspaceReport();

	@Override
	public MetaspaceReport report() {
		return report;
	}

    @Override
    public void process(MetaSpaceEvent space){
        // All three points share one x value, so the three series stay aligned point for point.
        report.addMetaOccupancyBeforeGC(space.getDateTimeStamp().getTimeStamp(), space.getOccupancyBeforeCollection());
        report.addMetaOccupancyAfterGC(space.getDateTimeStamp().getTimeStamp(), space.getOccupancyAfterCollection());
        report.addMetaSpaceSize(space.getDateTimeStamp().getTimeStamp(), space.getSize());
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
