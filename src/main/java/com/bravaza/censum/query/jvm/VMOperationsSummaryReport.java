/*
 * Records each VM operation name from safepoints into a single category series labelled for
 * charting.
 */
package com.bravaza.censum.query.jvm;

import com.bravaza.censum.dataset.CensumCategoryDataSeries;
import com.bravaza.censum.query.Report;

public class VMOperationsSummaryReport implements Report {

	private CensumCategoryDataSeries vmoperationsCounts;

	public VMOperationsSummaryReport() {
		vmoperationsCounts = new CensumCategoryDataSeries("VM Operations");
	}

	public void add(String vmOperation) {
		// Null names are skipped, so events without an operation leave no trace. Otherwise the
		// name is passed as both of the first two arguments, with a value of 1.
		if (vmOperation != null) {
			vmoperationsCounts.add(vmOperation, vmOperation, 1);
		}
	}

	public CensumCategoryDataSeries getCategorizedData() {
		return vmoperationsCounts;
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
