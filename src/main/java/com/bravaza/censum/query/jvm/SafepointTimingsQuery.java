/*
 * Splits each safepoint event into five phase durations: spin, block, sync, cleanup and VM
 * operation. Each is stored as a point at the event's timestamp. The series live in the query, and
 * report() passes the same objects to a new SafepointTimingsReport on every call. Reports
 * therefore share the series and keep seeing later points.
 */
package com.bravaza.censum.query.jvm;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.event.jvm.Safepoint;
import com.bravaza.censum.query.SafepointQuery;

public class SafepointTimingsQuery extends SafepointQuery<SafepointTimingsReport> {

	private CensumXYSeries spinDuration = new CensumXYSeries("Spin Duration");
	private CensumXYSeries blockDuration = new CensumXYSeries("Block Duration");
	private CensumXYSeries syncDuration = new CensumXYSeries("Sync Duration");
	private CensumXYSeries cleanupDuration = new CensumXYSeries("Cleanup Duration");
	private CensumXYSeries vmopDuration = new CensumXYSeries("VMOP Duration");
	
	@Override
	public String getName() {
		return null;
	}

	@Override
	public SafepointTimingsReport report() {
		return new SafepointTimingsReport(spinDuration, blockDuration, syncDuration, cleanupDuration, vmopDuration);
	}

	@Override
	public void record(Safepoint safepoint) {
		double timeStamp = safepoint.getDateTimeStamp().getTimeStamp();
		// Each raw duration is divided by 1000.0 in floating point. A raw value of 1500 is stored
		// as 1.5, with no integer truncation.
		spinDuration.add(timeStamp, safepoint.getSpinDuration()/1000.0);
		blockDuration.add(timeStamp, safepoint.getBlockDuration()/1000.0);
		syncDuration.add(timeStamp, safepoint.getSyncDuration()/1000.0);
		cleanupDuration.add(timeStamp, safepoint.getCleanupDuration()/1000.0);
		vmopDuration.add(timeStamp, safepoint.getVmopDuration()/1000.0);		
	}

}
