/*
 * Turns each safepoint event into three thread-count points that share the event's timestamp. The
 * series are owned by the query. report() wraps these same series objects in a new report on each
 * call, so a report taken earlier still sees points recorded afterwards.
 */
package com.bravaza.censum.query.jvm;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.event.jvm.Safepoint;
import com.bravaza.censum.query.SafepointQuery;

public class SafepointThreadCountsQuery extends SafepointQuery<SafepointThreadCountsReport> {

	private CensumXYSeries totalNumberOfApplicationThreads = new CensumXYSeries("Total Number of Threads");
	private CensumXYSeries initiallyRunning = new CensumXYSeries("Initially Running");
	private CensumXYSeries waitingToBlock = new CensumXYSeries("Waiting to Block");

	@Override
	public String getName() {
		return null;
	}

	@Override
	public SafepointThreadCountsReport report() {
		return new SafepointThreadCountsReport(totalNumberOfApplicationThreads, initiallyRunning, waitingToBlock);
	}

	@Override
	public void record(Safepoint safepoint) {
		double timeStamp = safepoint.getDateTimeStamp().getTimeStamp();
		totalNumberOfApplicationThreads.add(timeStamp, safepoint.getTotalNumberOfApplicationThreads());
		initiallyRunning.add(timeStamp, safepoint.getInitiallyRunning());
		waitingToBlock.add(timeStamp, safepoint.getWaitingToBlock());
	}

}
