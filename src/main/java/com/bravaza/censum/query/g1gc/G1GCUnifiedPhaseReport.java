/*
 * Stores G1 phase timings as named XY series, where each x is a collection time stamp and each y a
 * duration or share. The series sit in seven maps keyed by phase name: overall phases, plus raw
 * and share series for the pre-evacuate, evacuate and post-evacuate collection-set groups. The
 * package-private add methods, fed by the phase query, all funnel into one helper that creates a
 * series the first time a name appears. Separately, the class keeps the earliest and latest event
 * stamps passed to it, and their gap is the runtime duration.
 */
package com.bravaza.censum.query.g1gc;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.Report;
import com.bravaza.censum.util.DateTimeStamp;

import java.util.Collection;
import java.util.HashMap;
import java.util.logging.Logger;

public class G1GCUnifiedPhaseReport implements Report {

	private static final Logger LOGGER = Logger.getLogger(G1GCUnifiedPhaseReport.class.getName());

	public String getName() {
		return "G1GC Phases";
	}

	/**
	 * Each series is stored under the same name it carries, so within a map one phase name has
	 * exactly one series.
	 */
	private HashMap<String, CensumXYSeries> phases = new HashMap<>();
	private HashMap<String, CensumXYSeries> preEvacuateCSetPhases = new HashMap<>();
	private HashMap<String, CensumXYSeries> preEvacuateCSetPhasePercent = new HashMap<>();
	private HashMap<String, CensumXYSeries> evacuateCSetPhases = new HashMap<>();
	private HashMap<String, CensumXYSeries> evacuateCSetPhasePercent = new HashMap<>();
	private HashMap<String, CensumXYSeries> postEvacuateCSetPhases = new HashMap<>();
	private HashMap<String, CensumXYSeries> postEvacuateCSetPhasePercent = new HashMap<>();

	/**
	 * Sentinels: firstEvent starts at the largest double and lastEvent at zero, so that the first
	 * recorded stamp can replace both.
	 */
	DateTimeStamp firstEvent = new DateTimeStamp(Double.MAX_VALUE);
	DateTimeStamp  lastEvent = new DateTimeStamp(0D);

	/**
	 * Before any event is recorded this returns 0 - Double.MAX_VALUE, a large negative number, not
	 * zero.
	 */
	@Override
	public double getRuntimeDuration() {
		return lastEvent.getTimeStamp() - firstEvent.getTimeStamp();
	}

	@Override
	public boolean hasWarning() {
		return false;
	}

	/**
	 * Only the overall phase map counts here, so a report whose events were recorded but never
	 * harvested stays empty.
	 */
	@Override
	public boolean isEmpty() {
		return phases.isEmpty();
	}

	/**
	 * Creates the series lazily on the first use of a name, then appends the point to it.
	 */
	private void add(HashMap<String, CensumXYSeries> dataSets, String phaseName, double timeStamp, double duration) {
		CensumXYSeries series = dataSets.get(phaseName);
		if ( series == null ) {
			series = new CensumXYSeries(phaseName);
			dataSets.put(phaseName, series);
		}
		series.add(timeStamp,duration);
	}

	void addPhase(String phaseName, double timeStamp, double duration) {
		add(phases, phaseName, timeStamp, duration);
	}

	void addPreEvacuateCSetPhases(String phaseName, double timeStamp, double duration) {
		add(preEvacuateCSetPhases, phaseName, timeStamp, duration);
	}

	/**
	 * The query passes a share here, not a duration.
	 */
	void addPreEvacuateCSetPhasesPercent(String phaseName, double timeStamp, double share) {
		add(preEvacuateCSetPhasePercent, phaseName, timeStamp, share);
	}

	void addEvacuateCSetPhases(String phaseName, double timeStamp, double duration) {
		add(evacuateCSetPhases, phaseName, timeStamp, duration);
	}

	void addEvacuateCSetPhasePercent(String phaseName, double timeStamp, double value) {
		add(evacuateCSetPhasePercent, phaseName, timeStamp, value);
	}

	void addPostEvacuateCSetPhases(String phaseName, double timeStamp, double duration) {
		add(postEvacuateCSetPhases, phaseName, timeStamp, duration);
	}

	void addPostEvacuateCSetPhasePercent(String phaseName, double timeStamp, double share) {
		add(postEvacuateCSetPhasePercent, phaseName, timeStamp, share);
	}

	/**
	 * Each getter returns the HashMap's live values view: it reflects later additions, does not
	 * support add, and has no defined order.
	 */
	public Collection<CensumXYSeries> getPhases() {
		return phases.values();
	}

	public Collection<CensumXYSeries> getPreEvacuateCSetPhases() {
		return preEvacuateCSetPhases.values();
	}

	public Collection<CensumXYSeries> getPreEvacuateCSetPhasePercent() {
		return preEvacuateCSetPhasePercent.values();
	}

	public Collection<CensumXYSeries> getEvacuateCSetPhases() {
		return evacuateCSetPhases.values();
	}

	public Collection<CensumXYSeries> getEvacuateCSetPhasePercent() {
		return evacuateCSetPhasePercent.values();
	}

	public Collection<CensumXYSeries> getPostEvacuateCSetPhases() {
		return postEvacuateCSetPhases.values();
	}

	public Collection<CensumXYSeries> getPostEvacuateCSetPhasePercent() {
		return postEvacuateCSetPhasePercent.values();
	}

	/**
	 * The two checks are independent rather than else-if, so the very first stamp can set both
	 * ends at once.
	 */
	public void recordTimeOfFirstAndLastCollection(DateTimeStamp dateTimeStamp) {
		if( dateTimeStamp.before(firstEvent) ) {
			firstEvent = dateTimeStamp;
		}
		if( dateTimeStamp.after(lastEvent) ) {
			lastEvent = dateTimeStamp;
		}
	}
}
