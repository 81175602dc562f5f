/*
 * Tallies the VM operation named by each safepoint event into one report, created with the query,
 * which report() returns every time.
 */
package com.bravaza.censum.query.jvm;

import com.bravaza.censum.event.jvm.Safepoint;
import com.bravaza.censum.query.SafepointQuery;

public class VMOperationsSummaryQuery extends SafepointQuery<VMOperationsSummaryReport> {

	VMOperationsSummaryReport report = new VMOperationsSummaryReport();

	@Override
	public String getName() {
		return null;
	}

	@Override
	public VMOperationsSummaryReport report() {
		return report;
	}

	@Override
	public void record(Safepoint safepoint) {
		report.add(safepoint.getVmOperation());
	}
}
