/*
 * Collects JVM stop and run timings as four chart series, each point holding a timestamp and a
 * duration, and keeps running totals beside them. GC pauses and other safepoints go to separate
 * series, but both add to the overall stopped total. That total therefore equals the sum of
 * durations in both stopped series. Concurrent timings feed their own total, while run timings are
 * stored without one. The report counts as empty only while all four series hold no points.
 */
package com.bravaza.censum.query.jvm;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.Report;

public class GCSafePointReport implements Report {
	
	private CensumXYSeries safePointEvents = new CensumXYSeries("Application Stopped Time");
	private CensumXYSeries gcSafePointEvents = new CensumXYSeries("Application GC Stopped Time");
	private CensumXYSeries concurrentTime = new CensumXYSeries("Application Concurrent Time");
	private CensumXYSeries runTime = new CensumXYSeries("Application Run Time");

	/**
	 * Running sums kept in step with the series. For example, a GC pause of 0.2 followed by a
	 * safepoint of 0.05 gives totalStoppedTime 0.25 and totalGCStoppedTime 0.2. They are never
	 * reset.
	 */
	double totalStoppedTime = 0;
	double totalGCStoppedTime = 0;
	double totalConcurrentTime = 0;
 
	public void addGCSafePoint(double timeStamp, double duration) {
		getGCSafePointEvents().add(timeStamp, duration);
		// A GC pause counts toward both the overall stopped total and the GC-only stopped total.
		totalStoppedTime += duration;
		totalGCStoppedTime += duration;
		
	}
 
 
	public void addSafePoint(double timeStamp, double duration) {
		getSafePointEvents().add(timeStamp, duration);
		totalStoppedTime += duration;
	}

 
	public void addApplicationRunTime(double timeStamp, double duration) {
		getApplicationRunTime().add(timeStamp, duration);
	}
	
	public void addApplicationConcurrentTime(double timeStamp, double duration) {
		getApplicationConcurrentTime().add(timeStamp, duration);
		totalConcurrentTime += duration;
	}
	
	
 
	public CensumXYSeries getSafePointEvents() {
		return safePointEvents;
	}
 
 
 
	public CensumXYSeries getGCSafePointEvents() {
		return gcSafePointEvents;
	}
 
	
	public CensumXYSeries getApplicationConcurrentTime() {
		return concurrentTime;
	}
	
	public CensumXYSeries getApplicationRunTime(){
		return runTime;
	}
	
	public double getTotalStoppedTime() {
		return totalStoppedTime;
	}
	
 
	public double getTotalConcurrentTime() {
		return totalConcurrentTime;
		
	}
	
	public int getNumberOfSafePointEvents() {
		return safePointEvents.size();
	}
	
	public int getNumberOfGCSafePointEvents() {
		return gcSafePointEvents.size();
	}
	
	public int getNumberOfConcurrentTimings() {
		return concurrentTime.size();
	}
	
	public int getNumberOfRunTimeTimings() {
		return runTime.size();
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
		return safePointEvents.isEmpty() && gcSafePointEvents.isEmpty() && concurrentTime.isEmpty() && runTime.isEmpty();
	}
 
 
}
