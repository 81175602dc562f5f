/*
 * Collects named phase fractions as XY series, each point being a timestamp and a value, in a
 * single map. It also tracks the earliest and latest event stamps. addPhasePercentage goes through
 * a helper that creates a series the first time a name appears and appends to it after that.
 * getRuntimeDuration is the gap between the two stamps, and isEmpty reports whether any phase
 * point has been added.
 */
package com.bravaza.censum.query.g1gc;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.Report;
import com.bravaza.censum.util.DateTimeStamp;

import java.util.Collection;
import java.util.HashMap;
import java.util.logging.Logger;

public class G1GCUnifiedPhasePercentageReport implements Report {
    private static final Logger LOGGER = Logger.getLogger(G1GCUnifiedPhasePercentageReport.class.getName());

    public String getName() {
        return "G1GC Young Phase Summary";
    }


    private HashMap<String, CensumXYSeries> phasesPercentage = new HashMap<>();

    /**
     * The extreme start values let the first recorded stamp replace both bounds.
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
        return phasesPercentage.isEmpty();
    }

    /**
     * Each name keeps one series, so a repeated name adds another point instead of replacing the
     * old one.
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
	 * A live HashMap view in no set order, so points added later are visible through it.
	 */
	public Collection<CensumXYSeries> getPhasesPercentage(){
        return phasesPercentage.values();
    }
	
	
	
	/**
	 * The two bounds are updated independently, so a single stamp can set both.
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
