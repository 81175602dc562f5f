/*
 * Converts each young collection's named phase durations into fractions of that collection's total
 * time and stores them in one G1GCUnifiedPhasePercentageReport. Only the G1Young overload here
 * calls harvest. All the other overloads only widen the report's first-to-last time range. Each
 * fraction is keyed by the collection's timestamp under the phase's name. report() always returns
 * the same accumulating instance.
 */
package com.bravaza.censum.query.g1gc;

import com.bravaza.censum.event.g1gc.ConcurrentScanRootRegion;
import com.bravaza.censum.event.g1gc.G1Cleanup;
import com.bravaza.censum.event.g1gc.G1ConcurrentCleanup;
import com.bravaza.censum.event.g1gc.G1ConcurrentMark;
import com.bravaza.censum.event.g1gc.G1ConcurrentMarkResetForOverflow;
import com.bravaza.censum.event.g1gc.G1ConcurrentStringDeduplication;
import com.bravaza.censum.event.g1gc.G1FullGC;
import com.bravaza.censum.event.g1gc.G1Remark;
import com.bravaza.censum.event.g1gc.G1SystemGC;
import com.bravaza.censum.event.g1gc.G1Young;
import com.bravaza.censum.query.G1Query;

import java.util.Iterator;
import java.util.logging.Logger;

public class G1GCUnifiedPercentagePhaseQuery extends G1Query<G1GCUnifiedPhasePercentageReport> {
    private static final Logger LOGGER = Logger.getLogger(G1GCUnifiedPercentagePhaseQuery.class.getName());

    /**
     * One report instance collects results from every recorded event for the life of the query.
     */
    private G1GCUnifiedPhasePercentageReport phasePercentageReport = new G1GCUnifiedPhasePercentageReport();

    @Override
    public G1GCUnifiedPhasePercentageReport report() {
        return phasePercentageReport;
    }

    @Override
    public String getName() {
        return "G1 Internal Phases";
    }


    void harvest(G1Young collection){
        // The total is multiplied by 1000 to put it on the same scale as phaseDurationFor. For
        // example, a total of 0.05 becomes 50, and a phase of 10 is then stored as 0.2.
        double duration = collection.getDuration() * 1000;
        Iterator<String> phaseNames;

        phaseNames = collection.phaseNames();
        while (phaseNames.hasNext()){
            String phaseName = phaseNames.next();
            // The stored value is a fraction, not one multiplied by 100. If the scaled total is 0,
            // double division gives Infinity, or NaN for a zero phase, and that value is stored as
            // is.
            phasePercentageReport.addPhasePercentage(phaseName, collection.getDateTimeStamp().getTimeStamp(), collection.phaseDurationFor(phaseName)/duration);
        }
    }

    @Override
    public void record(G1Young collection){
        // The range is updated for every young event, including ones that report no phase names.
        phasePercentageReport.recordTimeOfFirstAndLastCollection(collection.getDateTimeStamp());
        harvest(collection);
    }

    @Override
    public void record(G1FullGC collection){
        phasePercentageReport.recordTimeOfFirstAndLastCollection(collection.getDateTimeStamp());
    }

    @Override
    public void record(G1SystemGC collection){
        phasePercentageReport.recordTimeOfFirstAndLastCollection(collection.getDateTimeStamp());
    }

    @Override
    public void record(G1ConcurrentStringDeduplication collection){
        phasePercentageReport.recordTimeOfFirstAndLastCollection(collection.getDateTimeStamp());
    }

    @Override
    public void record(G1ConcurrentMark collection){
        phasePercentageReport.recordTimeOfFirstAndLastCollection(collection.getDateTimeStamp());
    }

    @Override
    public void record(G1Remark collection){
        phasePercentageReport.recordTimeOfFirstAndLastCollection(collection.getDateTimeStamp());
    }

    @Override
    public void record(G1ConcurrentCleanup collection){
        phasePercentageReport.recordTimeOfFirstAndLastCollection(collection.getDateTimeStamp());
    }

    @Override
    public void record(G1Cleanup collection){
        phasePercentageReport.recordTimeOfFirstAndLastCollection(collection.getDateTimeStamp());
    }

    @Override
    public void record(ConcurrentScanRootRegion collection){
        phasePercentageReport.recordTimeOfFirstAndLastCollection(collection.getDateTimeStamp());
    }

    @Override
    public void record(G1ConcurrentMarkResetForOverflow collection){
        phasePercentageReport.recordTimeOfFirstAndLastCollection(collection.getDateTimeStamp());
    }
}
