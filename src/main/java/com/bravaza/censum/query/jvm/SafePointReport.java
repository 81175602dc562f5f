/*
 * Accumulates four timestamped series: non-GC stopped time, GC stopped time, concurrent time and
 * run time. Alongside them it keeps running totals for stopped, GC-stopped and concurrent
 * durations. Each total is updated in the same add call that appends the matching point, so totals
 * and series stay in step only while callers go through the add methods. Points appended straight
 * to a series returned by a getter bypass the totals.
 */
package com.bravaza.censum.query.jvm;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.Report;

@SuppressWarnings("serial")
public class SafePointReport implements Report {

    private CensumXYSeries safePointEvents;

    private CensumXYSeries gcSafePointEvents;

	private CensumXYSeries concurrentTime;

	private CensumXYSeries runTime;

	/**
	 * Covers both GC and non-GC pauses: a GC pause of 0.02 plus a non-GC pause of 0.01 give 0.03
	 * here and 0.02 in totalGCStoppedTime.
	 */
	double totalStoppedTime = 0;

	/**
	 * Raised only by addGCSafePoint.
	 */
	double totalGCStoppedTime = 0;

	double totalConcurrentTime = 0;

    public SafePointReport() {
        safePointEvents = new CensumXYSeries("Application Stopped Time");
        gcSafePointEvents = new CensumXYSeries("Application GC Stopped Time");
		concurrentTime = new CensumXYSeries("Application Concurrent Time");
		runTime = new CensumXYSeries("Application Run Time");
    }

    public void addGCSafePoint(double timeStamp, double duration) {
        getGCSafePointEvents().add(timeStamp, duration);
        // Both totals grow by the same amount, so totalStoppedTime is never below
        // totalGCStoppedTime while durations are non-negative.
        totalStoppedTime += duration;
        totalGCStoppedTime += duration;
    }

    public void addSafePoint(double timeStamp, double duration) {
        getSafePointEvents().add(timeStamp, duration);
        totalStoppedTime += duration;
    }

	/**
	 * Run time is kept only as a series; no running total is updated.
	 */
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

    public CensumXYSeries getApplicationRunTime() {
        return runTime;
    }

	public double getTotalStoppedTime () {
	    return totalStoppedTime;
    }

    public double getTotalConcurrentTime () {
        return totalConcurrentTime;
    }

    /**
     * Counts only non-GC stops; GC stops are counted separately, so the total number of stops is
     * the sum of the two counts.
     */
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
        // True only when all four series lack points; a single concurrent timing is enough to make
        // the report non-empty.
        return safePointEvents.isEmpty() && gcSafePointEvents.isEmpty() && concurrentTime.isEmpty() && runTime.isEmpty();
    }



}
