/*
 * Handles GC logs written by unified JVM logging, backed by a UnifiedJavaVirtualMachine built from
 * the log file. For G1 it registers a "G1GCParser" engine with the shared G1 queries plus the
 * unified phase and percentage queries, and serves them through the unified report getters. The
 * pre-unified G1 getters return null, and safepoint loading is not supported.
 */
package com.bravaza.censum;

import com.bravaza.censum.io.GarbageCollectionLogFile;
import com.bravaza.censum.jvm.UnifiedJavaVirtualMachine;
import com.bravaza.censum.query.QueryEngine;
import com.bravaza.censum.query.g1gc.G1GCPhasePercentageReport;
import com.bravaza.censum.query.g1gc.G1GCPhaseReport;
import com.bravaza.censum.query.g1gc.G1GCUnifiedPercentagePhaseQuery;
import com.bravaza.censum.query.g1gc.G1GCUnifiedPhasePercentageReport;
import com.bravaza.censum.query.g1gc.G1GCUnifiedPhaseQuery;
import com.bravaza.censum.query.g1gc.G1GCUnifiedPhaseReport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Logger;

public class UnifiedLoggingCensumModel extends CensumModel {

    private static final Logger LOGGER = Logger.getLogger(UnifiedLoggingCensumModel.class.getName());

    /**
     * These stay null until registerG1GCQueries runs, and the unified getters return new empty
     * reports in that case.
     */
    private G1GCUnifiedPhaseQuery g1GCPhaseQuery;
    private G1GCUnifiedPercentagePhaseQuery g1GCPhasePercentQuery;

    public UnifiedLoggingCensumModel(GarbageCollectionLogFile garbageCollectionLogFile) throws IOException {
        super(new UnifiedJavaVirtualMachine(garbageCollectionLogFile));
    }

    @Override
    protected void registerG1GCQueries(ArrayList<QueryEngine> queries) {

        QueryEngine engine = new QueryEngine("G1GCParser");
        queries.add(engine);

        registerG1GCSharedQueries(engine);

        g1GCPhaseQuery = new G1GCUnifiedPhaseQuery();
        engine.registerQuery(g1GCPhaseQuery);

        g1GCPhasePercentQuery = new G1GCUnifiedPercentagePhaseQuery();
        engine.registerQuery(g1GCPhasePercentQuery);
    }

    @Override
    public G1GCPhaseReport  getG1GCPhaseReport() {
        // Returns null rather than an empty report, so callers must check before use; in this
        // model the phase data comes from getG1GCUnifiedPhaseReport.
        return null;
    }

    @Override
    public G1GCPhasePercentageReport getG1GCPhasePercentReport() {
        return null;
    }

    @Override
    public G1GCUnifiedPhaseReport getG1GCUnifiedPhaseReport() {
        return g1GCPhaseQuery != null ? g1GCPhaseQuery.report() : new G1GCUnifiedPhaseReport();
    }

    @Override
    public G1GCUnifiedPhasePercentageReport getG1GCUnifiedPhasePercentageReport() {
        return g1GCPhasePercentQuery != null ? g1GCPhasePercentQuery.report() : new G1GCUnifiedPhasePercentageReport();
    }

    //Safepoint Related

    @Override
    public void loadSafepointLog() {
        // Unified logging has no safepoint log path here. SafepointLogReader catches this
        // exception and logs it.
        throw new UnsupportedOperationException();
    }

}
