/*
 * Holds the G1 phase durations gathered by the query as named XY series, each point being a
 * timestamp and a duration. Three maps keep top-level phases, parallel phases and other phases
 * apart. Each add method sends its map to a shared helper that creates a series when a name first
 * appears. For parallel phases, only the maximum of each statistical summary is stored. The report
 * also tracks the earliest and latest event stamps, and their difference gives the runtime
 * duration.
 */
package com.bravaza.censum.query.g1gc;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.event.StatisticalSummary;
import com.bravaza.censum.query.Report;
import com.bravaza.censum.util.DateTimeStamp;

import java.util.Collection;
import java.util.HashMap;
import java.util.logging.Logger;

public class G1GCPhaseReport implements Report {
    private static final Logger LOGGER = Logger.getLogger(G1GCPhaseReport.class.getName());

    public String getName() {
        return "G1GC Phases";
    }

    /**
     * The keys for phases are the fixed labels the query uses. The keys for the other two maps are
     * the phase names taken from each event.
     */
    private HashMap<String, CensumXYSeries> phases = new HashMap<>();
    private HashMap<String, CensumXYSeries> parallelPhases = new HashMap<>();
    private HashMap<String, CensumXYSeries> otherPhases = new HashMap<>();

    /**
     * The start values are the extremes of the double range, so the first recorded stamp can
     * replace both bounds.
     */
    DateTimeStamp firstEvent = new DateTimeStamp(Double.MAX_VALUE);
    DateTimeStamp lastEvent = new DateTimeStamp(0.0);


    @Override
    public double getRuntimeDuration() {
        return lastEvent.getTimeStamp() - firstEvent.getTimeStamp();
    }

    @Override
    public boolean hasWarning() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        // Emptiness depends only on the top-level phases. A collection that reports only named
        // phases still leaves the report empty.
        return phases.isEmpty();
    }

    /**
     * Repeated names add points to one series per name, so each series holds one point per
     * harvested collection that reported that phase.
     */
    private void add(HashMap<String, CensumXYSeries> dataSets, String phaseName, double timeStamp, double duration) {
        CensumXYSeries series = dataSets.get(phaseName);
        if (series == null){
            series = new CensumXYSeries(phaseName);
            dataSets.put(phaseName, series);
        }
        series.add(timeStamp, duration);
    }


    void addPhase(String phaseName, double timeStamp, double duration){
        add(phases, phaseName, timeStamp, duration);
    }

    public Collection<CensumXYSeries> getPhases(){
        return phases.values();
    }

    // Only the maximum over the parallel workers is charted
    void addParallelPhaseSummary(String phaseName, double timeStamp, StatisticalSummary durationStatistics){
        // The summary must not be null, because getMax() is called on it directly.
        add(parallelPhases, phaseName, timeStamp, durationStatistics.getMax());
    }
	
	public Collection<CensumXYSeries> getParallelPhases(){
        return parallelPhases.values();
    }
	
	void addOtherPhaseDuration(String phaseName, double timeStamp, double duration){
        add(otherPhases, phaseName, timeStamp, duration);
	}
	
	/**
	 * The returned value is a live HashMap view in no set order, not a snapshot.
	 */
	public Collection<CensumXYSeries> getOtherPhases(){
		return otherPhases.values();
	}
	
	
	/**
	 * Each bound is checked on its own, so one stamp can move both.
	 */
	public void recordTimeOfFirstAndLastCollection(DateTimeStamp dateTimeStamp){
		if (dateTimeStamp.before(firstEvent)) {
			firstEvent = dateTimeStamp;
		}	
		if (dateTimeStamp.after(lastEvent)) {
			lastEvent = dateTimeStamp;
		}
	}
}
