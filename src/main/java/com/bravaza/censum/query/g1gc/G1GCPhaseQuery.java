/*
 * Feeds G1 collector events into one G1GCPhaseReport. Every record overload widens the report's
 * first-to-last time range. Only young, mixed and young-initial-mark events also pass through
 * harvest, which takes phase timings from the event. harvest fills three groups: top-level phases
 * under fixed labels, parallel phases under the event's own names, and other phases under the
 * event's own names. Each value is keyed by the collection's timestamp. report() returns the same
 * instance every time, so results add up across all recorded events.
 */
package com.bravaza.censum.query.g1gc;

import com.bravaza.censum.event.g1gc.ConcurrentScanRootRegion;
import com.bravaza.censum.event.g1gc.G1Cleanup;
import com.bravaza.censum.event.g1gc.G1ConcurrentCleanup;
import com.bravaza.censum.event.g1gc.G1ConcurrentMark;
import com.bravaza.censum.event.g1gc.G1ConcurrentMarkResetForOverflow;
import com.bravaza.censum.event.g1gc.G1ConcurrentStringDeduplication;
import com.bravaza.censum.event.g1gc.G1FullGC;
import com.bravaza.censum.event.g1gc.G1Mixed;
import com.bravaza.censum.event.g1gc.G1Remark;
import com.bravaza.censum.event.g1gc.G1SystemGC;
import com.bravaza.censum.event.g1gc.G1Young;
import com.bravaza.censum.event.g1gc.G1YoungInitialMark;
import com.bravaza.censum.query.G1Query;

import java.util.Iterator;
import java.util.logging.Logger;

public class G1GCPhaseQuery extends G1Query<G1GCPhaseReport> {
    private static final Logger LOGGER = Logger.getLogger(G1GCPhaseQuery.class.getName());

    /**
     * A single report lives for the life of the query, and every record call adds to it.
     */
    private G1GCPhaseReport phaseDurationsReport = new G1GCPhaseReport();

    @Override
    public G1GCPhaseReport report() {
        return phaseDurationsReport;
    }

    @Override
    public String getName() {
        return "G1 Internal Phases";
    }


    /**
     * record(G1Mixed) and record(G1YoungInitialMark) also pass their events here, so those types
     * must be assignable to G1Young for this to compile.
     */
    void harvest(G1Young collection){
        Iterator<String> phaseNames;

        // A value of -1 or lower means the phase is absent, and no point is added. A value of 0 is
        // still recorded. For example, if getClearCTDuration() returns -1 for one collection, the
        // "Clear CT" series gets no point at that timestamp instead of a zero.
        if (collection.getParallelPhaseDurationTime() > -1) {
            phaseDurationsReport.addPhase("Parallel", collection.getDateTimeStamp().getTimeStamp(), collection.getParallelPhaseDurationTime());
        }
        if (collection.getCodeRootFixupDuration() > -1) {
            phaseDurationsReport.addPhase("Code Root Fixup", collection.getDateTimeStamp().getTimeStamp(), collection.getCodeRootFixupDuration());
        }
        if (collection.getCodeRootMigrationDuration() > -1) {
            phaseDurationsReport.addPhase("Code Root Migration", collection.getDateTimeStamp().getTimeStamp(), collection.getCodeRootMigrationDuration());
        }
        if (collection.getCodeRootPurgeDuration() > -1) {
            phaseDurationsReport.addPhase("Code Root Purge", collection.getDateTimeStamp().getTimeStamp(), collection.getCodeRootPurgeDuration());
        }
        if (collection.getClearCTDuration() > -1) {
            phaseDurationsReport.addPhase("Clear CT", collection.getDateTimeStamp().getTimeStamp(), collection.getClearCTDuration());
        }
        if (collection.getExpandHeapDuration() > -1) {
            phaseDurationsReport.addPhase("Heap Expansion", collection.getDateTimeStamp().getTimeStamp(), collection.getExpandHeapDuration());
        }
        if (collection.getStringDedupingDuration() > -1){
            phaseDurationsReport.addPhase("String Dedup", collection.getDateTimeStamp().getTimeStamp(), collection.getStringDedupingDuration());
        }
        // "Other" is a total stored under a fixed label in the top-level group. It is separate
        // from the per-name durations that the loop at the end of this method adds to the
        // other-phase group.
        if (collection.getOtherPhaseDurations() > -1){
            phaseDurationsReport.addPhase("Other",collection.getDateTimeStamp().getTimeStamp(), collection.getOtherPhaseDurations());
        }

        // Parallel phase names come from the event itself, so a new series appears whenever an
        // event reports a name not seen before. The whole summary is passed along, and the report
        // reduces it to one value.
        phaseNames = collection.parallelPhaseNames();
        while (phaseNames.hasNext()){
            String phaseName = phaseNames.next();
            phaseDurationsReport.addParallelPhaseSummary(phaseName, collection.getDateTimeStamp().getTimeStamp(), collection.parallelPhaseSummaryFor(phaseName));
        }

        // The same iterator variable is reused for the event's non-parallel phase names. Each
        // name's duration goes into the report's other-phase map.
        phaseNames = collection.phaseNames();
        while (phaseNames.hasNext()){
            String phaseName = phaseNames.next();
            phaseDurationsReport.addOtherPhaseDuration(phaseName, collection.getDateTimeStamp().getTimeStamp(), collection.phaseDurationFor(phaseName));
        }
    }

    @Override
    public void record(G1Young collection){
        // The time range is updated before harvesting. The range and the phase series are separate
        // state, so the order affects neither.
        phaseDurationsReport.recordTimeOfFirstAndLastCollection(collection.getDateTimeStamp());
        harvest(collection);
    }

    @Override
    public void record(G1FullGC collection){
        phaseDurationsReport.recordTimeOfFirstAndLastCollection(collection.getDateTimeStamp());
    }

    @Override
    public void record(G1SystemGC collection){
        phaseDurationsReport.recordTimeOfFirstAndLastCollection(collection.getDateTimeStamp());
    }

    @Override
    public void record(G1ConcurrentMark collection){
        phaseDurationsReport.recordTimeOfFirstAndLastCollection(collection.getDateTimeStamp());
    }

    @Override
    public void record(G1Remark collection){
        phaseDurationsReport.recordTimeOfFirstAndLastCollection(collection.getDateTimeStamp());
    }

    @Override
    public void record(G1ConcurrentCleanup collection){
        phaseDurationsReport.recordTimeOfFirstAndLastCollection(collection.getDateTimeStamp());
    }

    @Override
    public void record(G1Cleanup collection){
        phaseDurationsReport.recordTimeOfFirstAndLastCollection(collection.getDateTimeStamp());
    }

    @Override
    public void record(ConcurrentScanRootRegion collection){
        phaseDurationsReport.recordTimeOfFirstAndLastCollection(collection.getDateTimeStamp());
    }

    @Override
    public void record(G1ConcurrentMarkResetForOverflow collection){
        phaseDurationsReport.recordTimeOfFirstAndLastCollection(collection.getDateTimeStamp());
    }

    @Override
    public void record(G1Mixed collection){
        phaseDurationsReport.recordTimeOfFirstAndLastCollection(collection.getDateTimeStamp());
        harvest(collection);
    }

    @Override
    public void record(G1YoungInitialMark collection){
        phaseDurationsReport.recordTimeOfFirstAndLastCollection(collection.getDateTimeStamp());
        harvest(collection);
    }

    @Override
    public void record(G1ConcurrentStringDeduplication collection){
        phaseDurationsReport.recordTimeOfFirstAndLastCollection(collection.getDateTimeStamp());
    }
}
