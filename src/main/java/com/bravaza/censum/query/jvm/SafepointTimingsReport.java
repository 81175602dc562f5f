/*
 * Read-only holder for five per-phase safepoint duration series, handed in by the query that fills
 * them. The fields are set once in the constructor from the caller's objects, so points the caller
 * adds later show up here too. The Report methods return fixed values regardless of content.
 */
package com.bravaza.censum.query.jvm;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.Report;

public class SafepointTimingsReport implements Report {

	private CensumXYSeries spinDuration;
	private CensumXYSeries blockDuration;
	private CensumXYSeries syncDuration;
	private CensumXYSeries cleanupDuration;
	private CensumXYSeries vmopDuration;

	/**
	 * Arguments must come in the order spin, block, sync, cleanup, VMOP. All five are
	 * CensumXYSeries, so a swapped order still compiles but attaches data to the wrong getter.
	 */
	public SafepointTimingsReport(CensumXYSeries spinDuration, CensumXYSeries blockDuration, CensumXYSeries syncDuration, CensumXYSeries cleanupDuration, CensumXYSeries vmopDuration) {
		this.spinDuration = spinDuration;
		this.blockDuration = blockDuration;
		this.syncDuration = syncDuration;
		this.cleanupDuration = cleanupDuration;
		this.vmopDuration = vmopDuration;
	}

	public CensumXYSeries getSpinDuration() {
		return spinDuration;
	}

	public CensumXYSeries getBlockDuration() {
		return blockDuration;
	}

	public CensumXYSeries getSyncDuration() {
		return syncDuration;
	}

	public CensumXYSeries getCleanupDuration() {
		return cleanupDuration;
	}

	public CensumXYSeries getVmopDuration() {
		return vmopDuration;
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
