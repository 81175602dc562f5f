/*
 * Handles pre-unified GC logs by plugging parsers and query engines into the shared CensumModel
 * workflow. The log parser is chosen by heap layout. For regional heaps, a "G1GCParser" engine
 * holds the shared G1 queries plus the pre-unified phase queries, and their references are kept so
 * the report getters can read them later. Safepoint analysis is a separate pass:
 * setSafepointLogFile must come first, then loadSafepointLog builds and fills its own engine, and
 * only after that can the safepoint report getters be called.
 */
package com.bravaza.censum;

import com.bravaza.censum.io.GarbageCollectionLogFile;
import com.bravaza.censum.jvm.JVMEventMailbox;
import com.bravaza.censum.jvm.JVMEventSink;
import com.bravaza.censum.jvm.PreUnifiedJavaVirtualMachine;
import com.bravaza.censum.query.QueryEngine;
import com.bravaza.censum.query.g1gc.G1GCPercentagePhaseQuery;
import com.bravaza.censum.query.g1gc.G1GCPhasePercentageReport;
import com.bravaza.censum.query.g1gc.G1GCPhaseQuery;
import com.bravaza.censum.query.g1gc.G1GCPhaseReport;
import com.bravaza.censum.query.g1gc.G1GCUnifiedPhasePercentageReport;
import com.bravaza.censum.query.g1gc.G1GCUnifiedPhaseReport;
import com.bravaza.censum.query.generational.ResidentSetSizeQuery;
import com.bravaza.censum.query.jvm.SafepointThreadCountsQuery;
import com.bravaza.censum.query.jvm.SafepointThreadCountsReport;
import com.bravaza.censum.query.jvm.SafepointTimingsQuery;
import com.bravaza.censum.query.jvm.SafepointTimingsReport;
import com.bravaza.censum.query.jvm.VMOperationsSummaryQuery;
import com.bravaza.censum.query.jvm.VMOperationsSummaryReport;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PreUnifiedCensumModel extends CensumModel {

    private static final Logger LOGGER = Logger.getLogger(PreUnifiedCensumModel.class.getName());

    /**
     * These stay null until registerG1GCQueries runs, and the report getters return empty reports
     * in that case.
     */
    private G1GCPhaseQuery g1GCPhaseQuery;
    private G1GCPercentagePhaseQuery g1GCPhasePercentQuery;

    //safepoint
    private File safepointLogFile;
    /**
     * Each loadSafepointLog call creates these. The safepoint report getters use them without a
     * null check, so they must be called only after a load.
     */
    private VMOperationsSummaryQuery vmOperationsSummaryQuery;
    private SafepointThreadCountsQuery safepointThreadCountsQuery;
    private SafepointTimingsQuery safepointTimingsQuery;

    //platform
    private ResidentSetSizeQuery residentSetSizeQuery;

    public PreUnifiedCensumModel(GarbageCollectionLogFile garbageCollectionLogFile) throws IOException {
        super(new PreUnifiedJavaVirtualMachine(garbageCollectionLogFile));
    }

    public PreUnifiedCensumModel(Path path, boolean rolling) {
        super(path, rolling);
    }

    @Override
    public JVMEventMailbox injectLogLineSource(JVMEventSink eventSink) {
        String eventSource;
        // A regional heap is read with "G1GCParser" and any other heap with
        // "GenerationalHeapParser". The chosen name is installed under the "PARSER" source key,
        // and the returned mailbox feeds the given sink.
        if (getJVM().isRegional()) {
            eventSource = "G1GCParser";
        } else {
            eventSource = "GenerationalHeapParser";
        }
        return getJVM().injectJVMEventSource("PARSER", eventSource, eventSink);
    }

    @Override
    protected void registerSharedQueries(ArrayList<QueryEngine> queries) {
        super.registerSharedQueries(queries);
    }

    @Override
    protected void registerGenerationalQueries(ArrayList<QueryEngine> queries) {
        super.registerGenerationalQueries(queries);
    }

    @Override
    protected void registerG1GCQueries(ArrayList<QueryEngine> queries) {

        // The engine name matches the parser name that injectLogLineSource picks for regional
        // heaps.
        QueryEngine engine = new QueryEngine("G1GCParser");
        queries.add(engine);

        registerG1GCSharedQueries(engine);

        g1GCPhaseQuery = new G1GCPhaseQuery();
        engine.registerQuery(g1GCPhaseQuery);

        g1GCPhasePercentQuery = new G1GCPercentagePhaseQuery();
        engine.registerQuery(g1GCPhasePercentQuery);
    }

    @Override
    public G1GCPhaseReport getG1GCPhaseReport() {
        return g1GCPhaseQuery != null ? g1GCPhaseQuery.report() : new G1GCPhaseReport();
    }

    @Override
    public G1GCPhasePercentageReport getG1GCPhasePercentReport() {
        return g1GCPhasePercentQuery != null ? g1GCPhasePercentQuery.report() : new G1GCPhasePercentageReport();
    }

    @Override
    public G1GCUnifiedPhaseReport getG1GCUnifiedPhaseReport() {
        // This model registers no unified phase queries, so it returns a new empty report on every
        // call.
        return new G1GCUnifiedPhaseReport();
    }

    @Override
    public G1GCUnifiedPhasePercentageReport getG1GCUnifiedPhasePercentageReport() {
        return new G1GCUnifiedPhasePercentageReport();
    }

    //Safepoint Related

    @Override
    public void loadSafepointLog() {
        // Each call builds a new engine and new query objects, so the reports reflect only the
        // latest safepoint log loaded.
        QueryEngine safepointQueries = new QueryEngine("SafepointParser");
        registerSafepointQueries(safepointQueries);
        // setSafepointLogFile must have been called first, and getJVM() must return a
        // PreUnifiedJavaVirtualMachine for the cast to succeed. An IOException is logged, not
        // propagated.
        try {
            ((PreUnifiedJavaVirtualMachine) getJVM()).loadSafepointLog(safepointLogFile.toPath(), safepointQueries);
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    @Override
    public void setSafepointLogFile(File safepointLogFile) {
        this.safepointLogFile = safepointLogFile;
    }

    private void registerSafepointQueries(QueryEngine queries) {
        vmOperationsSummaryQuery = new VMOperationsSummaryQuery();
        queries.registerQuery(vmOperationsSummaryQuery);
        safepointThreadCountsQuery = new SafepointThreadCountsQuery();
        queries.registerQuery(safepointThreadCountsQuery);
        safepointTimingsQuery = new SafepointTimingsQuery();
        queries.registerQuery(safepointTimingsQuery);
    }

    @Override
    public VMOperationsSummaryReport getVMOperationsSummaryReport() {
        return vmOperationsSummaryQuery.report();
    }

    @Override
    public SafepointThreadCountsReport getSafepointThreadCountsReport() {
        return safepointThreadCountsQuery.report();
    }

    @Override
    public SafepointTimingsReport getSafepointTimingsReport() {
        return safepointTimingsQuery.report();
    }
}
