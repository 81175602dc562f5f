/*
 * Estimates G1 throughput, the share of the log's duration not spent in pauses, and flags it when
 * it falls under 95 percent. Pause events go through record: young, mixed, initial-mark, full,
 * system, remark and cleanup. record registers each event's timestamp with the inherited
 * timeOfCollectionEvent and adds its duration to pauseTime. Concurrent phases only register their
 * timestamp, so they never count as lost time. report() divides the summed pause time by the
 * inherited log duration, so it belongs after all events are accepted.
 */
package com.bravaza.censum.analytics.regional;

import com.bravaza.censum.analytics.summary.reports.GarbageCollectionThroughputReport;
import com.bravaza.censum.event.g1gc.G1Cleanup;
import com.bravaza.censum.event.g1gc.G1ConcurrentCleanup;
import com.bravaza.censum.event.g1gc.G1ConcurrentMark;
import com.bravaza.censum.event.g1gc.G1ConcurrentMarkAbort;
import com.bravaza.censum.event.g1gc.G1ConcurrentMarkResetForOverflow;
import com.bravaza.censum.event.g1gc.G1ConcurrentRootRegionScan;
import com.bravaza.censum.event.g1gc.G1FullGC;
import com.bravaza.censum.event.g1gc.G1GCPauseEvent;
import com.bravaza.censum.event.g1gc.G1Mixed;
import com.bravaza.censum.event.g1gc.G1MixedInitialMark;
import com.bravaza.censum.event.g1gc.G1Remark;
import com.bravaza.censum.event.g1gc.G1SystemGC;
import com.bravaza.censum.event.g1gc.G1Young;
import com.bravaza.censum.event.g1gc.G1YoungInitialMark;
import com.bravaza.censum.query.G1Query;
import com.selledor.epump.Event;

import java.util.logging.Level;
import java.util.logging.Logger;

public class G1GCThroughputQuery extends G1Query<GarbageCollectionThroughputReport> {
    
    private static final Logger LOGGER = Logger.getLogger(G1GCThroughputQuery.class.getName());

    /**
     * Throughput below this fraction, 95 percent, marks the report as too low.
     */
    private static final double THROUGHPUT_THRESHOLD = 0.95;

    /**
     * Sum of the durations of all pause events seen. It must be in the same unit as
     * getLogDuration() for the ratio in report() to mean anything.
     */
    private double pauseTime = 0;

    @Override
    public String getName() {
        return "G1GC Query";
    }

    @Override
    public GarbageCollectionThroughputReport report() {
         // With no pause recorded or a zero log duration, an empty report is returned. This guard
         // also keeps the division below from ever dividing by zero.
         if(pauseTime == 0 || super.getLogDuration() == 0){
            return new GarbageCollectionThroughputReport();
        }
        
        // Example: a pause time of 3 over a log duration of 100 gives 1 - 0.03 = 0.97, which is
        // not too low. A pause time of 6 over 100 gives 0.94, which is flagged.
        double throughput = 1.0 - (pauseTime / super.getLogDuration());
        boolean tooLow = throughput < THROUGHPUT_THRESHOLD;
        
        GarbageCollectionThroughputReport report = new GarbageCollectionThroughputReport(throughput, tooLow);
        return report;
    }
    
    private void record(G1GCPauseEvent event){
        // Every pause event both registers its timestamp and adds its duration, in that order.
        super.timeOfCollectionEvent(event.getDateTimeStamp());
        pauseTime += event.getDuration();
    }

    @Override
    public void accept(Event event) {
        try{
            event.writeTo(this);
        } catch (Throwable t) {
            // Failures are logged at WARNING with the event's text and then swallowed, so
            // processing continues with the next event.
            LOGGER.log(Level.WARNING, "Exception with: " + event, t);
        }       
    }

    @Override
    public void process(G1Young event) {
        record((G1GCPauseEvent) event);
    }

    @Override
    public void process(G1YoungInitialMark event) {
        record((G1GCPauseEvent) event);
    }

    @Override
    public void process(G1Mixed event) {
        record((G1GCPauseEvent) event);
    }

    @Override
    public void process(G1MixedInitialMark event) {
        record((G1GCPauseEvent) event);
    }

    @Override
    public void process(G1FullGC event) {
        record((G1GCPauseEvent) event);
    }

    @Override
    public void process(G1SystemGC event) {
        record((G1GCPauseEvent) event);
    }

    @Override
    public void process(G1ConcurrentMark event) {
        // Concurrent phases run alongside the application, so only their time is noted and
        // pauseTime is left untouched.
        super.timeOfCollectionEvent(event.getDateTimeStamp());
    }

    @Override
    public void process(G1ConcurrentMarkAbort event) {
        super.timeOfCollectionEvent(event.getDateTimeStamp());
        
    }

    @Override
    public void process(G1Remark event) {
        // Remark and cleanup are pause events, so their durations count against throughput.
        record((G1GCPauseEvent) event);       
    }

    @Override
    public void process(G1ConcurrentCleanup event) {
        super.timeOfCollectionEvent(event.getDateTimeStamp());

    }

    @Override
    public void process(G1Cleanup event) {
        record((G1GCPauseEvent) event);
    }

    @Override
    public void process(G1ConcurrentRootRegionScan event) {
        super.timeOfCollectionEvent(event.getDateTimeStamp());
    }

    @Override
    public void process(G1ConcurrentMarkResetForOverflow event) {
        super.timeOfCollectionEvent(event.getDateTimeStamp());
    }
}
