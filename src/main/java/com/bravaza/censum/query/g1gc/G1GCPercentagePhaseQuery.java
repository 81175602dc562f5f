/*
 * Turns the phase timings of each G1 young collection into per-phase percentage points in a
 * G1GCPhasePercentageReport, keyed by the collection's timestamp. Every record override stamps the
 * event's time into the report, which tracks the first and last collection. Only young collections
 * go on to harvest. harvest fills three groups of series: fixed named phases, parallel phases
 * taken by their summary maximum, and other named phases. report() returns the percentage report
 * this class is parameterised with.
 */
package com.bravaza.censum.query.g1gc;

import com.bravaza.censum.event.g1gc.ConcurrentScanRootRegion;
import com.bravaza.censum.event.g1gc.G1Cleanup;
import com.bravaza.censum.event.g1gc.G1ConcurrentCleanup;
import com.bravaza.censum.event.g1gc.G1ConcurrentMark;
import com.bravaza.censum.event.g1gc.G1ConcurrentMarkResetForOverflow;
import com.bravaza.censum.event.g1gc.G1ConcurrentStringDeduplication;
import com.bravaza.censum.event.g1gc.G1FullGC;
import com.bravaza.censum.event.g1gc.G1Remark;
import com.bravaza.censum.event.g1gc.G1SystemGC;
import com.bravaza.censum.event.g1gc.G1Young;
import com.bravaza.censum.query.G1Query;

import java.util.Iterator;
import java.util.logging.Logger;

public class G1GCPercentagePhaseQuery extends G1Query<G1GCPhasePercentageReport> {

	private static final Logger LOGGER = Logger.getLogger(G1GCPercentagePhaseQuery.class.getName());

	/**
	 * Single report for the query's lifetime. Both the timing stamps and the percentages land
	 * here.
	 */
	private G1GCPhasePercentageReport phasePercentageReport = new G1GCPhasePercentageReport();

	@Override
	public G1GCPhasePercentageReport report() {
		return phasePercentageReport;
	}

	@Override
	public String getName() {
		return "G1 Internal Phases";
	}

	/**
	 * Each value is computed as (phase time / 10) / collection duration. For a parallel time of 40
	 * and a duration of 2, that gives (40 / 10) / 2 = 2.
	 */
	void harvest(G1Young collection) {

		// A fixed phase whose time is not above -1 is skipped, so a getter returning -1 leaves
		// that series without a point for this collection. All eight fixed phases use the same
		// test and formula; only the label differs.
		if(collection.getParallelPhaseDurationTime() > -1) {
			phasePercentageReport.addPhasePercentage("Parallel",
					collection.getDateTimeStamp().getTimeStamp(),
					((collection.getParallelPhaseDurationTime() / 10) / collection.getDuration()));
		}

		if(collection.getCodeRootFixupDuration() > -1) {
			phasePercentageReport.addPhasePercentage("Code Root Fixup",
					collection.getDateTimeStamp().getTimeStamp(),
					((collection.getCodeRootFixupDuration() / 10 ) / collection.getDuration()));
		}

		if(collection.getCodeRootMigrationDuration() > -1) {
			phasePercentageReport.addPhasePercentage("Code Root Migration",
					collection.getDateTimeStamp().getTimeStamp(),
					((collection.getCodeRootMigrationDuration() / 10) / collection.getDuration()));
		}

		if (collection.getCodeRootPurgeDuration() > -1) {
			phasePercentageReport.addPhasePercentage("Code Root Purge",
					collection.getDateTimeStamp().getTimeStamp(),
					((collection.getCodeRootPurgeDuration() / 10) / collection.getDuration()));
		}

		if (collection.getClearCTDuration() > -1) {
			phasePercentageReport.addPhasePercentage("Clear CT",
					collection.getDateTimeStamp().getTimeStamp(),
					((collection.getClearCTDuration() / 10)/ collection.getDuration()));
		}

		if (collection.getExpandHeapDuration() > -1) {
			phasePercentageReport.addPhasePercentage("Heap Expansion",
					collection.getDateTimeStamp().getTimeStamp(),
					((collection.getExpandHeapDuration() / 10) / collection.getDuration()));
		}

		if (collection.getStringDedupingDuration() > -1) {
			phasePercentageReport.addPhasePercentage("String Dedup",
					collection.getDateTimeStamp().getTimeStamp(),
					((collection.getStringDedupingDuration() / 10) / collection.getDuration()));
		}

		if (collection.getOtherPhaseDurations() > -1) {
			phasePercentageReport.addPhasePercentage("Other",
					collection.getDateTimeStamp().getTimeStamp(),
					((collection.getOtherPhaseDurations() / 10) / collection.getDuration()));
		}

		// Parallel phases use the maximum of their summary rather than any other statistic.
		// Example: a max of 30 with a duration of 3 gives (30 / 10) / 3 = 1.
		Iterator<String> phaseNames = collection.parallelPhaseNames();
		while(phaseNames.hasNext()) {
			String phaseName = phaseNames.next();
			phasePercentageReport.addParallelPhasePercentage(phaseName,
					collection.getDateTimeStamp().getTimeStamp(),
					((collection.parallelPhaseSummaryFor(phaseName).getMax() / 10) / collection.getDuration()));

		}

		// Named other-phase durations have no -1 check, so every name the iterator yields produces
		// a point.
		phaseNames = collection.phaseNames();
		while(phaseNames.hasNext()) {
			String phaseName = phaseNames.next();
			phasePercentageReport.addOtherPhaseDurationPercentage(phaseName,
					collection.getDateTimeStamp().getTimeStamp(),
					((collection.phaseDurationFor(phaseName) / 10) / collection.getDuration()));
		}
	}

	/**
	 * The timestamp is recorded before harvesting. Every other override below records only the
	 * timestamp and adds no percentages.
	 */
	@Override
	public void record(G1Young collection) {
		phasePercentageReport.recordTimeOfFirstAndLastCollection(collection.getDateTimeStamp());
		harvest(collection);
	}

	@Override
	public void record(G1FullGC collection) {
		phasePercentageReport.recordTimeOfFirstAndLastCollection(collection.getDateTimeStamp());
	}

	@Override
	public void record(G1SystemGC collection) {
		phasePercentageReport.recordTimeOfFirstAndLastCollection(collection.getDateTimeStamp());
	}

	@Override
	public void record(G1ConcurrentStringDeduplication collection) {
		phasePercentageReport.recordTimeOfFirstAndLastCollection(collection.getDateTimeStamp());
	}

	@Override
	public void record(G1ConcurrentMark collection) {
		phasePercentageReport.recordTimeOfFirstAndLastCollection(collection.getDateTimeStamp());
	}

	@Override
	public void record(G1Remark collection) {
		phasePercentageReport.recordTimeOfFirstAndLastCollection(collection.getDateTimeStamp());
	}

	@Override
	public void record(G1ConcurrentCleanup collection) {
		phasePercentageReport.recordTimeOfFirstAndLastCollection(collection.getDateTimeStamp());
	}

	@Override
	public void record(G1Cleanup collection) {
		phasePercentageReport.recordTimeOfFirstAndLastCollection(collection.getDateTimeStamp());
	}

	@Override
	public void record(ConcurrentScanRootRegion collection) {
		phasePercentageReport.recordTimeOfFirstAndLastCollection(collection.getDateTimeStamp());
	}

	@Override
	public void record(G1ConcurrentMarkResetForOverflow collection) {
		phasePercentageReport.recordTimeOfFirstAndLastCollection(collection.getDateTimeStamp());
	}
}
