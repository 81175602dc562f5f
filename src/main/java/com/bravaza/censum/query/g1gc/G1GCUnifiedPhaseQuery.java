/*
 * Turns G1 pause events into per-phase time series for G1GCUnifiedPhaseReport, with one point per
 * phase per collection, keyed by the collection's time stamp. Every record overload first widens
 * the report's first/last event window. Only the G1Young, G1Mixed and G1YoungInitialMark overloads
 * go on to call harvest, so the other event types affect only the runtime duration. harvest writes
 * the overall phase timings and, for the pre-evacuate, evacuate and post-evacuate collection-set
 * groups, both raw durations and each phase's share of a group total. All state lives in one
 * report object that grows across calls.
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

public class G1GCUnifiedPhaseQuery extends G1Query<G1GCUnifiedPhaseReport> {

    private final static Logger LOGGER = Logger.getLogger(G1GCUnifiedPhaseQuery.class.getName());

    /**
     * Created once with the query and never replaced, so report() always returns this same object,
     * whose series keep growing as events are recorded.
     */
    private G1GCUnifiedPhaseReport phaseDurationsReport = new G1GCUnifiedPhaseReport();

    public G1GCUnifiedPhaseQuery() {
    }

    @Override
    public G1GCUnifiedPhaseReport report() {
        return phaseDurationsReport;
    }

    @Override
    public String getName() {
        return "G1 Internal Phases";
    }

    /**
     * Takes G1Young so that the mixed and initial-mark overloads can share this extraction. Each
     * pass asks the collection for its names again, because a Java stream can be consumed only
     * once.
     */
    void harvest(G1Young collection) {
        
        //Store values for both the consolidated and constituent timings.
        Iterator<String> phaseNames = collection.phaseNames();
        // Every phase name the collection reports becomes a point at the collection's time stamp,
        // and only this map decides the report's isEmpty.
        while ( phaseNames.hasNext() ) {
            String phaseName = phaseNames.next();
            phaseDurationsReport.addPhase(phaseName, collection.getDateTimeStamp().getTimeStamp(),
                    collection.phaseDurationFor(phaseName));
        }

        // These are the totals for the share series. Each is divided by 100, so dividing one phase
        // by it gives a percentage: phases of 2 and 6 sum to 8, 8/100 = 0.08, and 2/0.08 = 25. The
        // evacuate total is the max of the GC Worker Total entry, e.g. 8/100 and 4/0.08 = 50.
        double preEvacCSetPhaseDuration = collection.preEvacuateCSetPhaseNames().mapToDouble(collection::preEvacuateCSetPhaseDuration).sum() / 100;
        double evacCSetPhaseDuration = collection.evacuateCSetPhaseDuration("GC Worker Total").getMax() / 100;
        double postEvacCSetPhaseDuration = collection.postEvacuateCSetPhaseNames().mapToDouble(collection::postEvacuateCSetPhaseDuration).sum() / 100;
        
        // Raw pre-evacuate durations are stored for every phase, whatever the total is.
        collection.preEvacuateCSetPhaseNames().forEach(
                phaseName -> phaseDurationsReport.addPreEvacuateCSetPhases(
                        phaseName,
                        collection.getDateTimeStamp().getTimeStamp(),
                        collection.preEvacuateCSetPhaseDuration(phaseName)
                )
        );
        
        // Skipped when the total is zero or less, which avoids dividing by zero. The share series
        // then get no point for this collection while the raw series still do.
        if ( preEvacCSetPhaseDuration > 0 ) {
            collection.preEvacuateCSetPhaseNames().forEach(
                    phaseName -> phaseDurationsReport.addPreEvacuateCSetPhasesPercent(
                            phaseName,
                            collection.getDateTimeStamp().getTimeStamp(),
                            collection.preEvacuateCSetPhaseDuration(phaseName) / preEvacCSetPhaseDuration
                    )
            );
        }

        // Stores the max of each evacuate phase, GC Worker Total included.
        collection.evacuateCSetPhaseNames().forEach(
                phaseName -> phaseDurationsReport.addEvacuateCSetPhases(
                        phaseName,
                        collection.getDateTimeStamp().getTimeStamp(),
                        collection.evacuateCSetPhaseDuration(phaseName).getMax()
                )
        );

        if ( evacCSetPhaseDuration > 0 ) {
            // GC Worker Total is the divisor, so it is left out here; its share would always be 1.
            collection.evacuateCSetPhaseNames().filter(phaseName -> ! "GC Worker Total".equals(phaseName)).forEach(
                    phaseName -> phaseDurationsReport.addEvacuateCSetPhasePercent(
                            phaseName,
                            collection.getDateTimeStamp().getTimeStamp(),
                            collection.evacuateCSetPhaseDuration(phaseName).getMax() / evacCSetPhaseDuration
                    )
            );
        }

        collection.postEvacuateCSetPhaseNames().forEach(
                phaseName -> phaseDurationsReport.addPostEvacuateCSetPhases(
                        phaseName, 
                        collection.getDateTimeStamp().getTimeStamp(),
                        collection.postEvacuateCSetPhaseDuration(phaseName))
        );

        // Same zero guard as for the pre-evacuate shares.
        if ( postEvacCSetPhaseDuration > 0 ) {
            collection.postEvacuateCSetPhaseNames().forEach(
                    phaseName -> phaseDurationsReport.addPostEvacuateCSetPhasePercent(
                            phaseName,
                            collection.getDateTimeStamp().getTimeStamp(),
                collection.postEvacuateCSetPhaseDuration(phaseName) /postEvacCSetPhaseDuration
                    )
            );
        }
    }

    @Override
    public void record(G1Young collection) {
        phaseDurationsReport.recordTimeOfFirstAndLastCollection(collection.getDateTimeStamp());
        harvest(collection);
    }

    /**
     * Full, system, concurrent, remark, cleanup, root-scan, overflow-reset and string-dedup events
     * only stretch the first/last window; no phase data is taken from them.
     */
    @Override
    public void record(G1FullGC collection) {
        phaseDurationsReport.recordTimeOfFirstAndLastCollection(collection.getDateTimeStamp());
    }

    @Override
    public void record(G1SystemGC collection) {
        phaseDurationsReport.recordTimeOfFirstAndLastCollection(collection.getDateTimeStamp());
    }

    @Override
    public void record(G1ConcurrentMark collection) {
        phaseDurationsReport.recordTimeOfFirstAndLastCollection(collection.getDateTimeStamp());
    }

    @Override
    public void record(G1Remark collection) {
        phaseDurationsReport.recordTimeOfFirstAndLastCollection(collection.getDateTimeStamp());
    }

    @Override
    public void record(G1ConcurrentCleanup collection) {
        phaseDurationsReport.recordTimeOfFirstAndLastCollection(collection.getDateTimeStamp());
    }

    @Override
    public void record(G1Cleanup collection) {
        phaseDurationsReport.recordTimeOfFirstAndLastCollection(collection.getDateTimeStamp());
    }

    @Override
    public void record(ConcurrentScanRootRegion collection) {
        phaseDurationsReport.recordTimeOfFirstAndLastCollection(collection.getDateTimeStamp());
    }

    @Override
    public void record(G1ConcurrentMarkResetForOverflow collection) {
        phaseDurationsReport.recordTimeOfFirstAndLastCollection(collection.getDateTimeStamp());
    }

    @Override
    public void record(G1Mixed collection) {
        phaseDurationsReport.recordTimeOfFirstAndLastCollection(collection.getDateTimeStamp());
        harvest(collection);
    }

    @Override
    public void record(G1YoungInitialMark collection) {
        phaseDurationsReport.recordTimeOfFirstAndLastCollection(collection.getDateTimeStamp());
        harvest(collection);
    }

    @Override
    public void record(G1ConcurrentStringDeduplication collection) {
        phaseDurationsReport.recordTimeOfFirstAndLastCollection(collection.getDateTimeStamp());
    }
}
