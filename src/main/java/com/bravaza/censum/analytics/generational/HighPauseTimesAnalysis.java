/*
 * Collects pause statistics from generational collector events and reports whether single pauses
 * are too long or whether pauses take too large a share of the log. Each record overload routes to
 * one of two helpers. Concurrent phases go to recordEventTime, which only advances the log clock
 * through timeOfCollectionEvent. Stop-the-world events go to recordEventAndPauseTime, which also
 * adds to totalPauseTime and updates maxPauseTime. Call report after all events are fed, because
 * it divides the accumulated total by the log duration that the superclass tracks.
 */
package com.bravaza.censum.analytics.generational;

import com.bravaza.censum.analytics.summary.reports.HighPauseTimesReport;
import com.bravaza.censum.event.generational.AbortablePreClean;
import com.bravaza.censum.event.generational.CMSRemark;
import com.bravaza.censum.event.generational.ConcurrentMark;
import com.bravaza.censum.event.generational.ConcurrentModeFailure;
import com.bravaza.censum.event.generational.ConcurrentModeInterrupted;
import com.bravaza.censum.event.generational.ConcurrentPreClean;
import com.bravaza.censum.event.generational.ConcurrentReset;
import com.bravaza.censum.event.generational.ConcurrentSweep;
import com.bravaza.censum.event.generational.DefNew;
import com.bravaza.censum.event.generational.FullGC;
import com.bravaza.censum.event.generational.GenerationalGCEvent;
import com.bravaza.censum.event.generational.GenerationalGCPauseEvent;
import com.bravaza.censum.event.generational.InitialMark;
import com.bravaza.censum.event.generational.PSFullGC;
import com.bravaza.censum.event.generational.PSYoungGen;
import com.bravaza.censum.event.generational.ParNew;
import com.bravaza.censum.event.generational.ParNewPromotionFailed;
import com.bravaza.censum.event.generational.SystemGC;
import com.bravaza.censum.event.generational.YoungGC;
import com.bravaza.censum.query.GenerationalHeapQuery;

import java.util.logging.Logger;

/**
 * Meant to deal with the issue of GC Pause times being too high, thereby causing performance degradation to the application.
 */
public class HighPauseTimesAnalysis extends GenerationalHeapQuery<HighPauseTimesReport>{

    private static final Logger LOGGER = Logger.getLogger(HighPauseTimesAnalysis.class.getName());
    
    /**
     * Both totals start at zero, so a log with no pause events reports a zero maximum and zero
     * percentage.
     */
    double maxPauseTime = 0;
    double totalPauseTime = 0;
    
    /**
     * Compared with percentSpentInGc, which is a percentage, so a value of 10 flags logs where
     * more than 10% of the time is spent paused.
     */
    private final static double GC_PERCENTAGE_THRESHOLD = 10;
    /**
     * A single pause longer than this, in the units of getDuration, sets the max-pause flag.
     */
    private final static double MAX_THRESHOLD_IN_SEC = 0.5;

	@Override
	public HighPauseTimesReport report() {
	    // For example, a pause total of 3 over a log duration of 20 gives 15, which is above 10
	    // and so is flagged. A zero log duration makes this double division Infinity, or NaN when
	    // there were no pauses, and NaN fails both comparisons.
	    double percentSpentInGc = (totalPauseTime / super.getLogDuration()) * 100;
	    return new HighPauseTimesReport(percentSpentInGc, maxPauseTime, maxPauseTime > MAX_THRESHOLD_IN_SEC, percentSpentInGc > GC_PERCENTAGE_THRESHOLD);
    }

	/**
	 * The event timestamp also goes to the log clock, so pause events extend the log duration used
	 * in report.
	 */
	private void recordEventAndPauseTime(GenerationalGCPauseEvent event) {
	    recordEventTime(event);
	    totalPauseTime += event.getDuration();
	    // A strict comparison, so a pause equal to the current maximum leaves it unchanged.
	    if(event.getDuration() > maxPauseTime) maxPauseTime = event.getDuration();
	}

    /**
     * Only the timestamp is recorded, which keeps the log duration correct without counting the
     * phase's duration as pause time.
     */
    private void recordEventTime(GenerationalGCEvent event) {
        timeOfCollectionEvent(event.getDateTimeStamp());
    }

    /**
     * Like the other concurrent phases below, this one only updates the log clock.
     */
    @Override
    public void record(AbortablePreClean event) {
        recordEventTime(event);
    }

    /**
     * Routed to the pause helper, so its duration counts toward both the total and the maximum.
     */
    @Override
    public void record(CMSRemark event) {
        recordEventAndPauseTime(event);
    }

    @Override
    public void record(ConcurrentMark event) {
        recordEventTime(event);
    }

    @Override
    public void record(ConcurrentModeFailure event) {
        recordEventAndPauseTime(event);
    }

    @Override
    public void record(ConcurrentModeInterrupted event) {
        recordEventAndPauseTime(event);
    }

    @Override
    public void record(ConcurrentPreClean event) {
        recordEventTime(event);
    }

    @Override
    public void record(ConcurrentReset event) {
        recordEventTime(event);
    }

    @Override
    public void record(ConcurrentSweep event) {
        recordEventTime(event);
    }

    @Override
    public void record(DefNew event) {
        recordEventAndPauseTime(event);
    }

    @Override
    public void record(FullGC event) {
        recordEventAndPauseTime(event);
    }

    @Override
    public void record(InitialMark event) {
        recordEventAndPauseTime(event);
    }

    @Override
    public void record(ParNew event) {
        recordEventAndPauseTime(event);
    }

    @Override
    public void record(ParNewPromotionFailed event) {
        recordEventAndPauseTime(event);
    }

    @Override
    public void record(PSFullGC event) {
        recordEventAndPauseTime(event);
    }

    @Override
    public void record(PSYoungGen event) {
        recordEventAndPauseTime(event);
    }

    @Override
    public void record(SystemGC event) {
        recordEventAndPauseTime(event);
    }

    @Override
    public void record(YoungGC event) {
        recordEventAndPauseTime(event);
    }
}
