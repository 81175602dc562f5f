/*
 * Carries three thread-count series for a safepoint view and exposes them through getters. The
 * constructor arguments replace the field initializers, so the named series created at declaration
 * are thrown away. The report then reads whatever the caller keeps adding to the objects it passed
 * in. The Report methods return fixed values.
 */
package com.bravaza.censum.query.jvm;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.Report;

public class SafepointThreadCountsReport implements Report {

	private CensumXYSeries totalNumberOfApplicationThreads = new CensumXYSeries("Total Number of Threads");
	private CensumXYSeries initiallyRunning = new CensumXYSeries("Initially Running");
	private CensumXYSeries waitingToBlock = new CensumXYSeries("Waiting to Block");

	/**
	 * Stores the arguments as given, without copying them, and does not check them for null.
	 */
	public SafepointThreadCountsReport(CensumXYSeries totalNumberOfApplicationThreads, CensumXYSeries threadsInitiallyRunning, CensumXYSeries threadsWaitingToBlock) {
		this.totalNumberOfApplicationThreads = totalNumberOfApplicationThreads;
		this.initiallyRunning = threadsInitiallyRunning;
		this.waitingToBlock = threadsWaitingToBlock;
	}

	public CensumXYSeries getTotalNumberOfApplicationThreads() {
		return totalNumberOfApplicationThreads;
	}

	public CensumXYSeries getInitiallyRunning() {
		return initiallyRunning;
	}

	public CensumXYSeries getWaitingToBlock() {
		return waitingToBlock;
	}

	@Override
	public double getRuntimeDuration() {
		return 0;
	}

	@Override
	public boolean hasWarning() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

}
