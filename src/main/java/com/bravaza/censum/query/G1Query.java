/*
 * Defines an abstract query that accepts G1 collection and concurrent-phase events through one
 * empty record overload per event type, so a subclass overrides only the events it needs. It also
 * keeps the timestamps of the first and last collection it is told about. From those it gives the
 * span of log seen, in raw timestamp units and in whole minutes.
 */
package com.bravaza.censum.query;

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
import com.bravaza.censum.event.g1gc.G1Mixed;
import com.bravaza.censum.event.g1gc.G1Remark;
import com.bravaza.censum.event.g1gc.G1SystemGC;
import com.bravaza.censum.event.g1gc.G1Young;
import com.bravaza.censum.event.g1gc.G1YoungInitialMark;
import com.bravaza.censum.util.DateTimeStamp;

public abstract class G1Query<T extends Report> extends Query {

    public static final String NAME = "G1GC Query";

    /**
     * Every record overload does nothing here; the static type of the argument picks which
     * overload runs.
     */
    public void record(G1Young collection) {}

    public void record(G1Mixed collection) {}

    public void record(G1YoungInitialMark collection) {}

    public void record(G1FullGC collection) {}

    public void record(G1SystemGC collection) {}

    public void record(G1ConcurrentStringDeduplication collection) {}

    public void record(G1ConcurrentMark collection) {}

    public void record(G1Remark collection) {}

    public void record(G1ConcurrentCleanup collection) {}

    public void record(G1Cleanup collection) {}

    public void record(G1ConcurrentRebuildRememberedSets collection) {}

    public void record(G1ConcurrentMarkResetForOverflow collection) {}

    public void record(ConcurrentClearClaimedMarks concurrentPhase) {}

    public void record(ConcurrentCleanupForNextMark concurrentPhase) {}

    public void record(ConcurrentCompleteCleanup concurrentPhase) {}

    public void record(ConcurrentCreateLiveData concurrentPhase) {}

    public void record(ConcurrentScanRootRegion concurrentPhase) {}


    /**
     * Starts as a zero timestamp, which marks that no collection has been seen yet.
     */
    private DateTimeStamp timeOfFirstCollection = new DateTimeStamp(0.0);

    /**
     * Null until the first call to timeOfCollectionEvent.
     */
    private DateTimeStamp timeOfLastCollection;

    public void timeOfCollectionEvent(DateTimeStamp dateTimeStamp) {
        // The start is set only while it is still zero; if that event's own timestamp is zero, the
        // next event replaces it.
        if (timeOfFirstCollection.getTimeStamp() == 0) {
            timeOfFirstCollection = dateTimeStamp;
        }
        timeOfLastCollection = dateTimeStamp;
    }

    public double getLogDuration() {
        // Returns 0 before any collection has been recorded.
        if (timeOfLastCollection == null) return 0.0;
        return timeOfLastCollection.minus(timeOfFirstCollection);
    }

    public long getLogDurationInMinutes() {
        if (timeOfLastCollection == null) return 0L;
        return (long)timeOfLastCollection.timeSpanInMinutes(timeOfFirstCollection);
    }

}
