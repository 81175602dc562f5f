/*
 * Stores three maps of named XY series, each point pairing a timestamp with a value passed in as a
 * percentage, plus the earliest and latest event stamps seen. Each add method sends its map to the
 * shared helper add, which creates a series the first time a name appears and appends to it after
 * that. The getters expose each map's series. getRuntimeDuration is the gap between the two stored
 * stamps, which recordTimeOfFirstAndLastCollection widens as events arrive. isEmpty looks only at
 * the first map.
 */
package com.bravaza.censum.query.g1gc;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.Report;
import com.bravaza.censum.util.DateTimeStamp;

import java.util.Collection;
import java.util.HashMap;
import java.util.logging.Logger;

public class G1GCPhasePercentageReport implements Report {
    private static final Logger LOGGER = Logger.getLogger(G1GCPhasePercentageReport.class.getName());

    public String getName() {
        return "G1GC Summary";
    }


	private HashMap<String, CensumXYSeries> phasesPercentage = new HashMap<>();
	private HashMap<String, CensumXYSeries> parallelPhasesPercentage = new HashMap<>();
    private HashMap<String, CensumXYSeries> otherPhasesPercentage = new HashMap<>();

	
	/**
	 * The start values sit at the ends of the double range so that the first real stamp passed to
	 * recordTimeOfFirstAndLastCollection can replace both bounds.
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
		// Only phasesPercentage is checked, so the report counts as empty even when the parallel
		// or other maps hold points.
		return phasesPercentage.isEmpty();
	}

    /**
     * Each phase name maps to exactly one series. A repeated name adds another point to the
     * existing series rather than replacing it.
     */
    private void add(HashMap<String, CensumXYSeries> dataSets, String phaseName, double timeStamp, double percentage) {
        CensumXYSeries series = dataSets.get(phaseName);
        if (series == null){
            series = new CensumXYSeries(phaseName);
            dataSets.put(phaseName, series);
        }
        series.add(timeStamp, percentage);
    }
	
	void addPhasePercentage(String phaseName, double timeStamp, double percentage){
        add(phasesPercentage, phaseName, timeStamp, percentage);
	}
	
	/**
	 * HashMap.values() is a live view in no set order, so points added later show up through a
	 * collection that was returned earlier.
	 */
	public Collection<CensumXYSeries> getPhasesPercentage(){
        return phasesPercentage.values();
    }
	
	void addParallelPhasePercentage(String phaseName, double timeStamp, double percentage){
        add(parallelPhasesPercentage, phaseName, timeStamp, percentage);
	}
	
	public Collection<CensumXYSeries> getParallelPhasesPercentage(){
        return parallelPhasesPercentage.values();
    }
	
	void addOtherPhaseDurationPercentage(String phaseName, double timeStamp, double percentage){
        add(otherPhasesPercentage, phaseName, timeStamp, percentage);
	}
	
	public Collection<CensumXYSeries> getOtherPhasesPercentage(){
		return otherPhasesPercentage.values();
	}
	
	
	/**
	 * Both checks run on every call, so the first stamp can set firstEvent and lastEvent at once.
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
