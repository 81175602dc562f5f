/*
 * Computes G1 application throughput as the share of log time not spent in stop-the-world pauses,
 * and flags it when it falls below 95%. Pause overloads go through recordPauseEvent, which updates
 * the log clock, adds the pause duration and measures the gap since the previous pause ended.
 * Concurrent phase overloads only call timeOfCollectionEvent, so they stretch the log duration
 * without counting as pause time. report performs the division at the end, so call it after all
 * events are recorded.
 */
package com.bravaza.censum.analytics.regional;

import com.bravaza.censum.analytics.summary.reports.ApplicationThroughputReport;
import com.bravaza.censum.event.g1gc.ConcurrentCleanupForNextMark;
import com.bravaza.censum.event.g1gc.ConcurrentClearClaimedMarks;
import com.bravaza.censum.event.g1gc.ConcurrentCompleteCleanup;
import com.bravaza.censum.event.g1gc.ConcurrentCreateLiveData;
import com.bravaza.censum.event.g1gc.ConcurrentScanRootRegion;
import com.bravaza.censum.event.g1gc.G1Cleanup;
import com.bravaza.censum.event.g1gc.G1ConcurrentCleanup;
import com.bravaza.censum.event.g1gc.G1ConcurrentMark;
import com.bravaza.censum.event.g1gc.G1ConcurrentMarkResetForOverflow;
import com.bravaza.censum.event.g1gc.G1ConcurrentRebuildRememberedSets;
import com.bravaza.censum.event.g1gc.G1ConcurrentStringDeduplication;
import com.bravaza.censum.event.g1gc.G1FullGC;
import com.bravaza.censum.event.g1gc.G1GCPauseEvent;
import com.bravaza.censum.event.g1gc.G1Mixed;
import com.bravaza.censum.event.g1gc.G1Remark;
import com.bravaza.censum.event.g1gc.G1SystemGC;
import com.bravaza.censum.event.g1gc.G1Young;
import com.bravaza.censum.event.g1gc.G1YoungInitialMark;
import com.bravaza.censum.query.G1Query;

import java.util.logging.Logger;

public class G1GCApplicationThroughputQuery extends G1Query<ApplicationThroughputReport>{

    private static final Logger LOGGER = Logger.getLogger(G1GCApplicationThroughputQuery.class.getName());
    
    /**
     * A fraction rather than a percentage: 0.95 means 95% of log time must be outside pauses.
     */
    private static final double THROUGHPUT_THRESHOLD = 0.95D;

    /**
     * Sum of getDuration over all pause events; the divisor in report.
     */
    private double pauseTime = 0D;

	@Override
	public String getName() {
		return "G1GC Query";
	}

	@Override
	public ApplicationThroughputReport report() {
        // No recorded pauses or a zero log duration yields the default report. This avoids
        // division by zero and avoids computing throughput from an empty log.
        if (pauseTime == 0 || super.getLogDuration() == 0)
            return new ApplicationThroughputReport();
        // For example, 4 of pause in a log duration of 100 gives 0.96, which is not too low, while
        // 6 gives 0.94, which is flagged.
        double throughput = 1D - (pauseTime / super.getLogDuration());
        boolean tooLow = (throughput < THROUGHPUT_THRESHOLD);
        return new ApplicationThroughputReport(throughput, tooLow);
    }

	/**
	 * End time of the last pause, meaning its timestamp plus its duration. It starts at 0, so the
	 * first gap is measured from time zero.
	 */
	double previousEventTime = 0D;
	double totalMutatorTime = 0D;
	double negativeMutatorTime = 0D;
	
    /**
     * Adds the pause duration of a G1GC pause event to the total pause time used for throughput.
     * The mutator time is the gap between the end of the previous pause (its timestamp plus its
     * duration) and the timestamp of this event; negative gaps, i.e. overlapping events, are
     * also summed separately.
     * 
     * @param event
     */
    private void recordPauseEvent(G1GCPauseEvent event) {
        super.timeOfCollectionEvent(event.getDateTimeStamp());         // must call this to ensure log time is updated
        // For example, a previous pause at 10.0 lasting 0.2 leaves previousEventTime at 10.2. A
        // next pause at 12.0 gives a gap of 1.8, while one at 10.1 gives -0.1, which also goes
        // into negativeMutatorTime.
        double mutatorTime = (event.getDateTimeStamp().getTimeStamp() - previousEventTime);
        if(mutatorTime < 0D){
            negativeMutatorTime += mutatorTime;
        }
        totalMutatorTime += mutatorTime;
        // The gap logic assumes events arrive in timestamp order, since each gap is measured from
        // the pause recorded just before.
        previousEventTime = (event.getDateTimeStamp().getTimeStamp() + event.getDuration());
        pauseTime += event.getDuration();
    }
    
    @Override
    public void record(G1Young event) {
        recordPauseEvent(event);
    }

    @Override
    public void record(G1YoungInitialMark event) {
        recordPauseEvent(event);
    }

    @Override
    public void record(G1Mixed event) {
        recordPauseEvent(event);
    }

    @Override
    public void record(G1FullGC event) {
        recordPauseEvent(event);
    }

    @Override
    public void record(G1SystemGC event) {
        recordPauseEvent(event);
    }

    /**
     * Concurrent phases run alongside the application, so they only widen the log's time span. The
     * same applies to the overloads below that call timeOfCollectionEvent alone.
     */
    @Override
    public void record(G1ConcurrentMark event) {
        super.timeOfCollectionEvent(event.getDateTimeStamp());
    }

    @Override
    public void record(G1Remark event) {
        recordPauseEvent(event);
    }

    @Override
    public void record(G1ConcurrentCleanup event) {
        super.timeOfCollectionEvent(event.getDateTimeStamp());
    }

    @Override
    public void record(G1Cleanup event) {
        recordPauseEvent(event);
    }

    @Override
    public void record(ConcurrentScanRootRegion event) {
        super.timeOfCollectionEvent(event.getDateTimeStamp());
    }

    @Override
    public void record(G1ConcurrentMarkResetForOverflow event) {
        super.timeOfCollectionEvent(event.getDateTimeStamp());
    }


    @Override
    public void record(G1ConcurrentStringDeduplication collection) {
        super.timeOfCollectionEvent(collection.getDateTimeStamp());
    }


    @Override
    public void record(G1ConcurrentRebuildRememberedSets collection) {
        super.timeOfCollectionEvent(collection.getDateTimeStamp());
    }


    @Override
    public void record(ConcurrentClearClaimedMarks concurrentPhase) {
        super.timeOfCollectionEvent(concurrentPhase.getDateTimeStamp()); 
    }

    @Override
    public void record(ConcurrentCleanupForNextMark concurrentPhase) {
        super.timeOfCollectionEvent(concurrentPhase.getDateTimeStamp());
    }

    @Override
    public void record(ConcurrentCompleteCleanup concurrentPhase) {
        super.timeOfCollectionEvent(concurrentPhase.getDateTimeStamp());
    }

    @Override
    public void record(ConcurrentCreateLiveData concurrentPhase) {
        super.timeOfCollectionEvent(concurrentPhase.getDateTimeStamp());
    }    
}
