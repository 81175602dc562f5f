/*
 * Turns a garbage collection log into reports. A log, either one file or a rotating set, is
 * wrapped in a JavaVirtualMachine, which reports which collector family and JDK generation
 * produced it. loadGCLog builds query engines to match those flags, assigning each query field as
 * it goes, and then hands the engines to the JVM's batch load. Afterwards the report getters read
 * the filled queries. Query fields stay null until a load builds them, so getters belong after
 * loadGCLog. Some getters fall back to an empty report when their query was never built, and
 * others dereference the field directly.
 */
package com.bravaza.censum;

import com.bravaza.censum.analytics.generational.ApplicationThroughputQuery;
import com.bravaza.censum.analytics.generational.GenerationalCPUBreakdownAnalysis;
import com.bravaza.censum.analytics.generational.GenerationalMetaspaceTriggeredGCQuery;
import com.bravaza.censum.analytics.generational.GenerationalPermGenTriggeredGCQuery;
import com.bravaza.censum.analytics.generational.GenerationalSystemGCCallsAnalysis;
import com.bravaza.censum.analytics.generational.HighPauseTimesAnalysis;
import com.bravaza.censum.analytics.regional.G1CPUSummaryQuery;
import com.bravaza.censum.analytics.regional.G1GCApplicationThroughputQuery;
import com.bravaza.censum.analytics.regional.G1GCCPUBreakdownAnalysis;
import com.bravaza.censum.analytics.regional.G1GCSystemGCCallsAnalysis;
import com.bravaza.censum.analytics.regional.G1HeapTooSmallAnalysis;
import com.bravaza.censum.analytics.regional.G1HighPauseTimesAnalysis;
import com.bravaza.censum.analytics.regional.G1MetaspaceTriggeredGCQuery;
import com.bravaza.censum.analytics.regional.G1PermGenTriggeredGCQuery;
import com.bravaza.censum.analytics.regional.MixedCollectionCounts;
import com.bravaza.censum.analytics.shared.PrematurePromotionQuery;
import com.bravaza.censum.analytics.summary.MemoryPoolSizeQuery;
import com.bravaza.censum.analytics.summary.MemorySubscriptionRateQuery;
import com.bravaza.censum.analytics.summary.reports.HeapTooSmallReport;
import com.bravaza.censum.analytics.summary.reports.LogDurationTooShortReport;
import com.bravaza.censum.analytics.summary.reports.MaxTenuringThresholdViolationReport;
import com.bravaza.censum.analytics.summary.reports.PrintApplicationStoppedTimeReport;
import com.bravaza.censum.analytics.summary.reports.PrintGCCauseReport;
import com.bravaza.censum.analytics.summary.reports.PrintGCDetailsNotSetReport;
import com.bravaza.censum.analytics.summary.reports.PrintTenuringDistributionNotSetReport;
import com.bravaza.censum.analytics.summary.reports.UnsupportedJVMReport;
import com.bravaza.censum.io.GarbageCollectionLogFile;
import com.bravaza.censum.io.RotatingGarbageCollectionLogFile;
import com.bravaza.censum.io.SingleGarbageCollectionLogFile;
import com.bravaza.censum.jvm.JVMEventMailbox;
import com.bravaza.censum.jvm.JVMEventSink;
import com.bravaza.censum.jvm.JavaVirtualMachine;
import com.bravaza.censum.jvm.PreUnifiedJavaVirtualMachine;
import com.bravaza.censum.query.InternalErrorReport;
import com.bravaza.censum.query.QueryEngine;
import com.bravaza.censum.query.Report;
import com.bravaza.censum.query.SafepointQuery;
import com.bravaza.censum.query.cms.CMSCycleDurationQuery;
import com.bravaza.censum.query.cms.CMSCycleDurationsReport;
import com.bravaza.censum.query.cms.CMSDurationsQuery;
import com.bravaza.censum.query.cms.CMSDurationsReport;
import com.bravaza.censum.query.cms.FreeListQuery;
import com.bravaza.censum.query.cms.FreeListReport;
import com.bravaza.censum.query.g1gc.G1ConcurrentDurationsQuery;
import com.bravaza.censum.query.g1gc.G1ConcurrentDurationsReport;
import com.bravaza.censum.query.g1gc.G1GCCauseQuery;
import com.bravaza.censum.query.g1gc.G1GCMetaspaceOccupancyQuery;
import com.bravaza.censum.query.g1gc.G1GCMixedCollectionCycles;
import com.bravaza.censum.query.g1gc.G1GCMixedCollectionCyclesReport;
import com.bravaza.censum.query.g1gc.G1GCPermGenOccupancyQuery;
import com.bravaza.censum.query.g1gc.G1GCPhasePercentageReport;
import com.bravaza.censum.query.g1gc.G1GCPhaseReport;
import com.bravaza.censum.query.g1gc.G1GCUnifiedPhasePercentageReport;
import com.bravaza.censum.query.g1gc.G1GCUnifiedPhaseReport;
import com.bravaza.censum.query.g1gc.G1HeapActivityQuery;
import com.bravaza.censum.query.g1gc.G1HeapActivityReport;
import com.bravaza.censum.query.g1gc.G1HeapSummary;
import com.bravaza.censum.query.g1gc.G1HeapSummaryReport;
import com.bravaza.censum.query.g1gc.G1ReferenceProcessingQuery;
import com.bravaza.censum.query.g1gc.G1ResidentSetSizeQuery;
import com.bravaza.censum.query.g1gc.ReferenceProcessingReport;
import com.bravaza.censum.query.generational.GenerationalCPUSummaryQuery;
import com.bravaza.censum.query.generational.GenerationalGCCauseQuery;
import com.bravaza.censum.query.generational.GenerationalHeapActivityQuery;
import com.bravaza.censum.query.generational.GenerationalHeapActivityReport;
import com.bravaza.censum.query.generational.GenerationalHeapSummaryQuery;
import com.bravaza.censum.query.generational.GenerationalHeapSummaryReport;
import com.bravaza.censum.query.generational.GenerationalMetaspaceOccupancyQuery;
import com.bravaza.censum.query.generational.GenerationalPermGenOccupancyQuery;
import com.bravaza.censum.query.generational.GenerationalReferenceProcessingQuery;
import com.bravaza.censum.query.generational.ResidentSetSizeQuery;
import com.bravaza.censum.query.jvm.GCSafePointReport;
import com.bravaza.censum.query.jvm.GCSafepointQuery;
import com.bravaza.censum.query.jvm.LogDurationReport;
import com.bravaza.censum.query.jvm.SafepointThreadCountsQuery;
import com.bravaza.censum.query.jvm.SafepointThreadCountsReport;
import com.bravaza.censum.query.jvm.SafepointTimingsQuery;
import com.bravaza.censum.query.jvm.SafepointTimingsReport;
import com.bravaza.censum.query.jvm.VMOperationsSummaryQuery;
import com.bravaza.censum.query.jvm.VMOperationsSummaryReport;
import com.bravaza.censum.query.metadata.MetaspaceReport;
import com.bravaza.censum.query.metadata.PermGenReport;
import com.bravaza.censum.query.shared.CPUSummaryReport;
import com.bravaza.censum.query.shared.GCCauseReport;
import com.bravaza.censum.query.shared.ResidentSetSizeReport;
import com.bravaza.censum.query.survivorSpace.TenuringQuery;
import com.bravaza.censum.query.survivorSpace.TenuringReport;
import com.bravaza.censum.util.DateTimeMap;
import com.bravaza.censum.util.DateTimeStamp;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Abstract because G1 engine registration, the four G1 phase reports and safepoint log loading are
 * supplied by subclasses.
 */
public abstract class CensumModel {

    /**
     * Used only to record exceptions that loadGCLog swallows, at INFO level.
     */
    private final static Logger LOGGER = Logger.getLogger(CensumModel.class.getName());

    /////------ Program state ------////
    private File safepointLogFile;
    /**
     * Source of every detection flag used below (isGenerational, isRegional, isCMS, JDK version
     * checks) and of the event pipeline that feeds the queries. Each constructor sets it.
     */
    private JavaVirtualMachine jvm;

    /////------ Pre-G1 Queries ------////
    private GCSafepointQuery gcSafepointQuery;
    /**
     * Built only when the log contains a tenuring distribution. Otherwise it stays null and
     * getTenuringReport returns an empty report.
     */
    private TenuringQuery tenuringQuery;
    /**
     * Built alongside tenuringQuery except for the parallel collector. It is read by both branches
     * of getHeapUtilisationReports.
     */
    private PrematurePromotionQuery prematurePromotionQuery;
    private GenerationalHeapSummaryQuery generationalHeapSummaryQuery;
    private GenerationalHeapActivityQuery generationalHeapActivityQuery;
    private CMSDurationsQuery cmsDurationsQuery;
    private CMSCycleDurationQuery cmsCycleDurationsQuery;
    private GenerationalReferenceProcessingQuery generationalReferenceProcessingQuery;
    private GenerationalCPUSummaryQuery generationalCPUSummaryQuery;
    private GenerationalPermGenOccupancyQuery permGenOccupancyQuery;
    private GenerationalMetaspaceOccupancyQuery metaspaceOccupancyQuery;
    /**
     * A generational load builds exactly one of this metaspace query and the permgen query below
     * it, chosen by JDK generation.
     */
    private GenerationalMetaspaceTriggeredGCQuery generationalMetaspaceTriggeredGCAnalysis = null;
    private GenerationalPermGenTriggeredGCQuery generationalPermGenTriggeredGCAnalysis = null;
    /**
     * Left null unless the log is CMS and contains free-list data, in which case getFreeListReport
     * returns an empty report.
     */
    private FreeListQuery freeListQuery = null;
    private HighPauseTimesAnalysis highPauseTimesAnalysis;
    /**
     * This and memoryPoolSizeQuery take residentSetSizeQuery in their constructors, so that query
     * must exist before either is created.
     */
    private MemorySubscriptionRateQuery memorySubscriptionRatesQuery;
    private MemoryPoolSizeQuery memoryPoolSizeQuery;
    private GenerationalGCCauseQuery generationalGCCauseQuery;
    private ApplicationThroughputQuery applicationThroughputQuery;
    private GenerationalSystemGCCallsAnalysis systemGCCallsAnalysis;
    private GenerationalCPUBreakdownAnalysis generationalCpuBreakdownAnalysis;

    /////------ G1GC Queries ------////
    private G1HeapSummary g1HeapSummaryQuery;
    /**
     * The G1 fields are filled by registerG1GCSharedQueries, which runs only as part of a
     * subclass's G1 registration. For generational logs they stay null.
     */
    private G1HeapActivityQuery g1HeapActivityQuery;
    private G1GCCauseQuery g1gcCauseQuery;
    private G1ConcurrentDurationsQuery g1ConcurrentDurationsQuery;
    private G1ResidentSetSizeQuery g1ResidentSetSizeQuery;
    private G1ReferenceProcessingQuery g1ReferenceProcessingQuery;
    private G1CPUSummaryQuery g1CPUSummaryQuery;
    private G1GCMetaspaceOccupancyQuery g1gcMetaspaceOccupancyQuery;
    private G1GCPermGenOccupancyQuery g1gcPermGenOccupancyQuery;
    private MixedCollectionCounts mixedCollectionCounts;
    private G1GCMixedCollectionCycles mixedCollectionCyclesLengths;
    private G1GCSystemGCCallsAnalysis g1SystemGCCallsAnalysis;
    private G1HighPauseTimesAnalysis g1HighPauseTimesAnalysis;
    private G1GCApplicationThroughputQuery g1GcApplicationThroughputQuery;
    private G1HeapTooSmallAnalysis g1HeapTooSmallAnalysis;
    /**
     * For G1 logs the metaspace and permgen pairs are not exclusive. When the JDK version is
     * unknown and neither JDK 8 nor unified logging is detected, both pairs are built.
     */
    private G1MetaspaceTriggeredGCQuery g1MetaspaceTriggeredGCAnalysis;
    private G1PermGenTriggeredGCQuery g1PermGenTriggeredGCAnalysis;
    private G1GCCPUBreakdownAnalysis g1gcCPUBreakdownAnalysis;

    /////------ Shared Queries ------////
    private VMOperationsSummaryQuery vmOperationsSummaryQuery;
    /**
     * Assigned only by registerSafepointQueries. The three safepoint getters return null while
     * these fields are null.
     */
    private SafepointThreadCountsQuery safepointThreadCountsQuery;
    private SafepointTimingsQuery safepointTimingsQuery;

    /**
     * Generational resident set size query, also handed to the memory subscription and memory pool
     * size queries.
     */
    private ResidentSetSizeQuery residentSetSizeQuery;

    /**
     * Adopts an already built JavaVirtualMachine as it is, so the log format is whatever that
     * instance was built for.
     */
    public CensumModel(JavaVirtualMachine jvm) throws IOException {
        this.jvm = jvm;
    }

    /**
     * rolling selects a RotatingGarbageCollectionLogFile over the path, otherwise a
     * SingleGarbageCollectionLogFile. Either way the log is read by a
     * PreUnifiedJavaVirtualMachine.
     */
    public CensumModel(Path path, boolean rolling) {
        if (rolling) {
            jvm = new PreUnifiedJavaVirtualMachine(new RotatingGarbageCollectionLogFile(path));
        } else {
            jvm = new PreUnifiedJavaVirtualMachine(new SingleGarbageCollectionLogFile(path));
        }
    }

    /**
     * Wraps a caller-supplied log file in a PreUnifiedJavaVirtualMachine.
     */
    public CensumModel(GarbageCollectionLogFile garbageCollectionLogFile) {
        jvm = new PreUnifiedJavaVirtualMachine(garbageCollectionLogFile);
    }

    JavaVirtualMachine getJVM() {
        return jvm;
    }

    public GarbageCollectionLogFile getGarbageCollectionLogFile() {
        // Delegates to the JVM, which owns the log file.
        return getJVM().getGarbageCollectionLogFile();
    }

    public void shutdown() {
        // Passes shutdown to the JVM. Call it once the reports are no longer needed.
        getJVM().shutdown();
    }

    /**
     * The optional sink is attached before batchLoad, so it is already in place when events start
     * flowing. Any exception is logged at INFO and not rethrown, so the caller sees no failure.
     * Query fields assigned before the exception keep partial results.
     */
    public void loadGCLog(JVMEventSink callback) {
        try {
            if (callback != null) {
                injectLogLineSource(callback);
            }
            // getQueries runs here, and this is the moment every query field is assigned. A second
            // load replaces the queries built by the first.
            jvm.batchLoad(getQueries());
        } catch (Exception e) {
            LOGGER.log(Level.INFO, e.getMessage(), e);
        }
    }

    public void loadGCLog() {
        // Loads the log with no extra event sink.
        loadGCLog(null);
    }

    public JVMEventMailbox injectLogLineSource(JVMEventSink eventSink) {
        // A regional (G1) log gets the "G1GCParser" source, and any other log gets
        // "GenerationalHeapParser".
        String eventSource = jvm.isRegional() ? "G1GCParser" : "GenerationalHeapParser";
        // The source is registered under the "PARSER" key. The returned mailbox is the sink's
        // connection to that source.
        return jvm.injectJVMEventSource("PARSER", eventSource, eventSink);
    }

    public void loadjHiccupLog(File file) {
        // Always throws UnsupportedOperationException, whatever file is passed.
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        // Describes the model by its log file's string form.
        return getJVM().getGarbageCollectionLogFile().toString();
    }

    /**
     * Shared engines come first, then at most one collector-specific set. If the JVM reports
     * neither generational nor regional, the list holds only the shared engines, which may be
     * empty.
     */
    ArrayList<QueryEngine> getQueries() {
        ArrayList<QueryEngine> queries = new ArrayList<>();

        registerSharedQueries(queries);

        if (jvm.isGenerational()) {
            registerGenerationalQueries(queries);
        } else if (jvm.isRegional()) {
            registerG1GCQueries(queries);
        }

        return queries;
    }

    /**
     * Adds up to two engines, each named after the parser whose events it consumes. Safepoint
     * events produce a "JVMEventParser" engine, and a tenuring distribution produces a
     * "SurvivorMemoryPoolParser" engine.
     */
    void registerSharedQueries(final ArrayList<QueryEngine> queries) {
        if (jvm.hasSafePointEvents()) {
            QueryEngine engine = new QueryEngine("JVMEventParser");
            // Adding the engine to the list before registering queries works because the list
            // holds the same engine object that the queries are then registered on.
            queries.add(engine);
            this.gcSafepointQuery = new GCSafepointQuery();
            engine.registerQuery(this.gcSafepointQuery);
        }

        if (jvm.containsTenuringDistribution()) {
            QueryEngine engine = new QueryEngine("SurvivorMemoryPoolParser");
            queries.add(engine);
            this.tenuringQuery = new TenuringQuery();
            engine.registerQuery(this.tenuringQuery);
            // With the parallel collector only the tenuring query is registered, and
            // prematurePromotionQuery stays null.
            if (!jvm.isParallel()) {
                this.prematurePromotionQuery = new PrematurePromotionQuery();
                engine.registerQuery(this.prematurePromotionQuery);
            }
        }

    }

    private DateTimeStamp getTimeOfFirstEvent() {
        // Delegates to the JVM on every call, with no caching here.
        return jvm.getTimeOfFirstEvent();
    }

    private DateTimeStamp getTimeOfLastEvent() {
        // Delegates to the JVM's getTimeOfLastEvent.
        return jvm.getTimeOfLastEvent();
    }

    /**
     * Fills a DateTimeMap with the first and last event times. The time zone is set only when the
     * first event carries a date stamp, taken from that stamp's chronology. Logs with only
     * elapsed-time stamps leave the zone unset.
     */
    public DateTimeMap getDateTimeInfo() {

        DateTimeMap map = new DateTimeMap();

        map.setStartTime(getTimeOfFirstEvent());
        map.setLastKnownTime(getTimeOfLastEvent());

        if (getTimeOfFirstEvent().getDateStamp() != null) {
            map.setDateTimeZone(getTimeOfFirstEvent().getDateStamp().getChronology().getZone());
        }

        return map;
    }

    public GCSafePointReport getSafePointReport() {
        // The query exists only if hasSafePointEvents was true when queries were registered.
        // Otherwise a fresh empty report is returned.
        return jvm.hasSafePointEvents() ? this.gcSafepointQuery.report() : new GCSafePointReport();
    }

    private List<SafepointQuery> getDetailedSafepointReports() { //TODO: implement this
        return null;
    }

    public CPUSummaryReport getCPUSummaryReport() {
        // Any non-generational log takes the G1 query, so this relies on the matching family's
        // query having been built by a load.
        return (jvm.isGenerational()) ? generationalCPUSummaryQuery.report() : g1CPUSummaryQuery.report();
    }

    public InternalErrorReport getErrorReport() {
        // Builds a new report on each call from the exceptions the JVM collected while parsing.
        return new InternalErrorReport(jvm.getExceptionsThrownDuringParsing());
    }

    public PermGenReport getPermGenReport() {
        // Tries the generational permgen query first, then the G1 one, and otherwise returns an
        // empty report. For example, a JDK 8 generational log builds neither, so the result is an
        // empty PermGenReport.
        return ((permGenOccupancyQuery != null) ? permGenOccupancyQuery.report() :
                (g1gcPermGenOccupancyQuery != null) ? g1gcPermGenOccupancyQuery.report() : new PermGenReport());
    }

    public MetaspaceReport getMetaspaceReport() {
        // Same fallback order as getPermGenReport: generational metaspace query, then G1, then an
        // empty report.
        return (metaspaceOccupancyQuery != null) ? metaspaceOccupancyQuery.report() : (g1gcMetaspaceOccupancyQuery != null)
                ? g1gcMetaspaceOccupancyQuery.report() : new MetaspaceReport();
    }

    public TenuringReport getTenuringReport() {
        // Returns an empty report when the log had no tenuring distribution.
        return (tenuringQuery != null) ? this.tenuringQuery.report() : new TenuringReport();
    }

    /**
     * Everything goes onto a single "GenerationalHeapParser" engine. The heap summary, heap
     * activity, GC cause and reference processing queries are always registered, and CMS-only and
     * version-dependent queries are added after them.
     */
    void registerGenerationalQueries(final ArrayList<QueryEngine> queries) {
        QueryEngine queryEngine = new QueryEngine("GenerationalHeapParser");
        queries.add(queryEngine);

        this.generationalHeapSummaryQuery = new GenerationalHeapSummaryQuery();
        this.generationalHeapActivityQuery = new GenerationalHeapActivityQuery();
        this.generationalGCCauseQuery = new GenerationalGCCauseQuery();
        this.generationalReferenceProcessingQuery = new GenerationalReferenceProcessingQuery();

        queryEngine.registerQuery(generationalHeapSummaryQuery);
        queryEngine.registerQuery(generationalHeapActivityQuery);
        queryEngine.registerQuery(generationalGCCauseQuery);
        queryEngine.registerQuery(generationalReferenceProcessingQuery);

        // The CMS phase duration and cycle duration queries are built only for CMS logs. Their
        // getters assume this branch ran.
        if (jvm.isCMS()) {
            this.cmsDurationsQuery = new CMSDurationsQuery();
            this.cmsCycleDurationsQuery = new CMSCycleDurationQuery();
            queryEngine.registerQuery(cmsDurationsQuery);
            queryEngine.registerQuery(cmsCycleDurationsQuery);

            // Only parse out the data if we know that there is some free list data in the log
            if (jvm.containsFreeListData() == true) {
                this.freeListQuery = new FreeListQuery();
                queryEngine.registerQuery(freeListQuery);
            }

        }

        // Built before the memory subscription and pool size queries, which take it as a
        // constructor argument.
        this.residentSetSizeQuery = new ResidentSetSizeQuery();
        queryEngine.registerQuery(this.residentSetSizeQuery);
        this.systemGCCallsAnalysis = new GenerationalSystemGCCallsAnalysis();
        queryEngine.registerQuery(this.systemGCCallsAnalysis);

        this.applicationThroughputQuery = new ApplicationThroughputQuery();
        queryEngine.registerQuery(this.applicationThroughputQuery);

        this.generationalCpuBreakdownAnalysis = new GenerationalCPUBreakdownAnalysis();
        queryEngine.registerQuery(this.generationalCpuBreakdownAnalysis);

        this.generationalCPUSummaryQuery = new GenerationalCPUSummaryQuery();
        queryEngine.registerQuery(this.generationalCPUSummaryQuery);

        // Shares the resident set size query instance created above rather than building its own.
        this.memorySubscriptionRatesQuery = new MemorySubscriptionRateQuery(this.residentSetSizeQuery);
        queryEngine.registerQuery(this.memorySubscriptionRatesQuery);

        this.memoryPoolSizeQuery = new MemoryPoolSizeQuery(this.residentSetSizeQuery);
        queryEngine.registerQuery(this.memoryPoolSizeQuery);

        if (jvm.containsGCCause()) {
            this.generationalGCCauseQuery = new GenerationalGCCauseQuery();
            queryEngine.registerQuery(generationalGCCauseQuery);
        }

        // The high pause times analysis is always built for generational logs, so
        // getPauseTimeReports can call it without a check.
        this.highPauseTimesAnalysis = new HighPauseTimesAnalysis();
        queryEngine.registerQuery(this.highPauseTimesAnalysis);

        this.applicationThroughputQuery = new ApplicationThroughputQuery();
        queryEngine.registerQuery(this.applicationThroughputQuery);

        this.generationalCPUSummaryQuery = new GenerationalCPUSummaryQuery();
        queryEngine.registerQuery(this.generationalCPUSummaryQuery);

        // JDK 8 or unified logging selects the metaspace pair. Any other case, including an
        // unknown version, selects the permgen pair. For example, a JDK 7 log builds the permgen
        // occupancy and permgen-triggered queries, and the metaspace fields stay null.
        if (jvm.isJDK80() || jvm.isUnifiedLogging()) {
            this.generationalMetaspaceTriggeredGCAnalysis = new GenerationalMetaspaceTriggeredGCQuery();
            queryEngine.registerQuery(this.generationalMetaspaceTriggeredGCAnalysis);
            this.metaspaceOccupancyQuery = new GenerationalMetaspaceOccupancyQuery();
            queryEngine.registerQuery(this.metaspaceOccupancyQuery);
        } else {
            this.permGenOccupancyQuery = new GenerationalPermGenOccupancyQuery();
            queryEngine.registerQuery(this.permGenOccupancyQuery);

            this.generationalPermGenTriggeredGCAnalysis = new GenerationalPermGenTriggeredGCQuery();
            queryEngine.registerQuery(this.generationalPermGenTriggeredGCAnalysis);
        }
    }

    public CMSDurationsReport getCMSDurationsReport() {
        // Dereferenced without a check, so this is valid only for CMS logs after loading.
        return this.cmsDurationsQuery.report();
    }

    public CMSCycleDurationsReport getCMSCycleDurationsReport() {
        // Same CMS-only precondition as getCMSDurationsReport.
        return this.cmsCycleDurationsQuery.report();
    }

    public GenerationalHeapSummaryReport getGenerationalHeapSummaryReport() {
        // Returns an empty report for non-generational logs.
        return (generationalHeapSummaryQuery != null) ? generationalHeapSummaryQuery.report() : new GenerationalHeapSummaryReport();
    }

    public GenerationalHeapActivityReport getGenerationalHeapActivityReport() {
        // Returns null, not an empty report, when no generational load ran (for instance for G1
        // logs), so callers must handle null.
        return (generationalHeapActivityQuery != null) ? generationalHeapActivityQuery.report() : null;
    }

    public FreeListReport getFreeListReport() {
        // Returns an empty report unless the log is CMS with free-list data.
        return (freeListQuery != null) ? freeListQuery.report() : new FreeListReport();
    }

    public GCCauseReport getGenerationalGCCauseReport() {
        // Falls back to an empty GCCauseReport when no generational load ran.
        return (generationalGCCauseQuery != null) ? generationalGCCauseQuery.report() : new GCCauseReport();
    }

    public ResidentSetSizeReport getRssReport() {
        // The collector family picks the query. If neither family flag is set, an empty report is
        // returned.
        if (jvm.isGenerational()) {
            return residentSetSizeQuery.report();
        } else if (jvm.isRegional()) {
            return g1ResidentSetSizeQuery.report();
        }
        return new ResidentSetSizeReport();
    }

    /**
     * Subclasses build and add the G1 engines to the list here, and can call
     * registerG1GCSharedQueries to fill the common G1 fields.
     */
    protected abstract void registerG1GCQueries(final ArrayList<QueryEngine> queries);

    /**
     * Registers the common G1 queries on an engine the caller owns. The engine is not added to any
     * list here, so the caller must include it in the engines passed to batchLoad.
     */
    protected void registerG1GCSharedQueries(QueryEngine engine) {
        this.g1HeapActivityQuery = new G1HeapActivityQuery();
        engine.registerQuery(this.g1HeapActivityQuery);

        this.g1HeapSummaryQuery = new G1HeapSummary();
        engine.registerQuery(this.g1HeapSummaryQuery);

        this.g1gcCauseQuery = new G1GCCauseQuery();
        engine.registerQuery(this.g1gcCauseQuery);

        this.g1ConcurrentDurationsQuery = new G1ConcurrentDurationsQuery();
        engine.registerQuery(this.g1ConcurrentDurationsQuery);

        this.g1ResidentSetSizeQuery = new G1ResidentSetSizeQuery();
        engine.registerQuery(this.g1ResidentSetSizeQuery);

        this.g1ReferenceProcessingQuery = new G1ReferenceProcessingQuery();
        engine.registerQuery(this.g1ReferenceProcessingQuery);

        this.g1CPUSummaryQuery = new G1CPUSummaryQuery();
        engine.registerQuery(this.g1CPUSummaryQuery);

        this.g1GcApplicationThroughputQuery = new G1GCApplicationThroughputQuery();
        engine.registerQuery(this.g1GcApplicationThroughputQuery);

        this.g1HighPauseTimesAnalysis = new G1HighPauseTimesAnalysis();
        engine.registerQuery(this.g1HighPauseTimesAnalysis);

        this.g1SystemGCCallsAnalysis = new G1GCSystemGCCallsAnalysis();
        engine.registerQuery(this.g1SystemGCCallsAnalysis);

        this.g1HeapTooSmallAnalysis = new G1HeapTooSmallAnalysis();
        engine.registerQuery(this.g1HeapTooSmallAnalysis);

        this.g1gcCPUBreakdownAnalysis = new G1GCCPUBreakdownAnalysis();
        engine.registerQuery(this.g1gcCPUBreakdownAnalysis);

        // Metaspace queries are built for JDK 8, for unified logging, or when the JDK version
        // cannot be determined.
        if (jvm.isJDK80() || jvm.isUnifiedLogging() || !jvm.isJDKVersionKnown()) {
            this.g1gcMetaspaceOccupancyQuery = new G1GCMetaspaceOccupancyQuery();
            engine.registerQuery(this.g1gcMetaspaceOccupancyQuery);

            this.g1MetaspaceTriggeredGCAnalysis = new G1MetaspaceTriggeredGCQuery();
            engine.registerQuery(this.g1MetaspaceTriggeredGCAnalysis);
        }

        // Permgen queries are built whenever neither JDK 8 nor unified logging is detected. An
        // unknown-version pre-unified log therefore gets both pairs, and getHeapUtilisationReports
        // then reports only the metaspace one.
        if (!jvm.isJDK80() && !jvm.isUnifiedLogging()) {
            this.g1gcPermGenOccupancyQuery = new G1GCPermGenOccupancyQuery();
            engine.registerQuery(this.g1gcPermGenOccupancyQuery);

            this.g1PermGenTriggeredGCAnalysis = new G1PermGenTriggeredGCQuery();
            engine.registerQuery(this.g1PermGenTriggeredGCAnalysis);
        }

        this.mixedCollectionCounts = new MixedCollectionCounts();
        engine.registerQuery(this.mixedCollectionCounts);

        this.mixedCollectionCyclesLengths = new G1GCMixedCollectionCycles();
        engine.registerQuery(this.mixedCollectionCyclesLengths);

    }

    /*
     * G1GC Reports
     */

    public boolean isRegional() {
        // Delegates to the JVM's collector detection.
        return jvm.isRegional();
    }

    public G1HeapActivityReport getG1GCHeapActivityReport() {
        // Empty report when no G1 load ran.
        return (g1HeapActivityQuery != null) ? g1HeapActivityQuery.report() : new G1HeapActivityReport();
    }

    public G1ConcurrentDurationsReport getG1ConcurrentDurationsReport() {
        // Empty report when no G1 load ran.
        return (g1ConcurrentDurationsQuery != null) ? g1ConcurrentDurationsQuery.report() : new G1ConcurrentDurationsReport();
    }

    public GCCauseReport getG1GCCauseReport() {
        // Empty report when no G1 load ran.
        return (g1gcCauseQuery != null) ? g1gcCauseQuery.report() : new GCCauseReport();
    }

    public G1HeapSummaryReport getG1HeapSummaryReport() {
        return (g1HeapActivityQuery != null) ? g1HeapSummaryQuery.report() : new G1HeapSummaryReport();
    }

    public ReferenceProcessingReport getReferenceProcessingReport() {
        // The G1 query is checked first. Only one collector family is registered per load, so at
        // most one of these fields is normally set.
        if (g1ReferenceProcessingQuery != null) {
            return g1ReferenceProcessingQuery.report();
        } else if (generationalReferenceProcessingQuery != null) {
            return generationalReferenceProcessingQuery.report();
        }
        return new ReferenceProcessingReport();
    }

    /**
     * Subclasses supply the G1 phase reports, in pre-unified and unified-logging forms, each as
     * raw values and as percentages.
     */
    public abstract G1GCPhaseReport getG1GCPhaseReport();

    public abstract G1GCPhasePercentageReport getG1GCPhasePercentReport();

    public abstract G1GCUnifiedPhaseReport getG1GCUnifiedPhaseReport();

    public abstract G1GCUnifiedPhasePercentageReport getG1GCUnifiedPhasePercentageReport();

    /**
     * Summary Reports
     */

    public List<Report> getFlagReports() {
        // Each flag report receives true when the corresponding logging feature is missing from
        // the log. Four reports are always present, so the list holds between four and six.
        ArrayList<Report> reports = new ArrayList<>();
        reports.add(new PrintGCDetailsNotSetReport(!jvm.isPrintGCDetails()));
        reports.add(new PrintTenuringDistributionNotSetReport(!jvm.containsTenuringDistribution()));
        reports.add(new PrintGCCauseReport(!jvm.containsGCCause()));
        reports.add(new PrintApplicationStoppedTimeReport(!jvm.hasSafePointEvents()));
        // The tenuring threshold report is added only on a detected violation, carrying the
        // threshold value the JVM recorded.
        if (jvm.hasMaxTenuringThresholdViolation()) {
            reports.add(new MaxTenuringThresholdViolationReport(jvm.getMaxTenuringThreshold()));
        }
        // The unsupported-JVM report is added only for regional logs for which isPreJDK17040
        // holds.
        if (jvm.isRegional() && jvm.isPreJDK17040()) {
            reports.add(new UnsupportedJVMReport(true));
        }
        return reports;
    }

    public List<Report> getHeapUtilisationReports() {
        // Collects heap utilisation reports from whichever queries the load built, skipping null
        // fields. The metaspace-triggered report takes precedence over the permgen-triggered one
        // in each family.
        ArrayList<Report> reports = new ArrayList<>();
        if (jvm.isGenerational()) {
            if (memorySubscriptionRatesQuery != null) {
                reports.add(memorySubscriptionRatesQuery.report());
            }
            if (prematurePromotionQuery != null) {
                reports.add(prematurePromotionQuery.report());
            }
            if (memoryPoolSizeQuery != null) {
                reports.add(memoryPoolSizeQuery.report());
            }
            if (generationalMetaspaceTriggeredGCAnalysis != null) {
                reports.add(generationalMetaspaceTriggeredGCAnalysis.report());
            } else if (generationalPermGenTriggeredGCAnalysis != null) {
                reports.add(generationalPermGenTriggeredGCAnalysis.report());
            }
        } else {
            // The else branch covers every non-generational log, reading G1 fields that stay null
            // unless G1 registration ran.
            if (g1MetaspaceTriggeredGCAnalysis != null) {
                reports.add(g1MetaspaceTriggeredGCAnalysis.report());
            } else if (g1PermGenTriggeredGCAnalysis != null) {
                reports.add(g1PermGenTriggeredGCAnalysis.report());
            }

            if (g1HeapTooSmallAnalysis != null) {
                // Goes through getHeapTooSmallReport, which reads the same field just checked for
                // null.
                reports.add(getHeapTooSmallReport());
            }

            if (prematurePromotionQuery != null) {
                reports.add(prematurePromotionQuery.report());
            }

        }
        return reports;
    }

    public List<Report> getPauseTimeReports() {
        // The high pause report is always included. The throughput report is added only when
        // non-empty, and report() is called a second time to obtain the object that is added.
        List<Report> pauseTimeReports = new ArrayList<>();

        if (jvm.isGenerational()) {
            pauseTimeReports.add(highPauseTimesAnalysis.report());
            if (!applicationThroughputQuery.report().isEmpty()) {
                pauseTimeReports.add(applicationThroughputQuery.report());
            }
        } else {
            pauseTimeReports.add(g1HighPauseTimesAnalysis.report());
            if (!g1GcApplicationThroughputQuery.report().isEmpty()) {
                pauseTimeReports.add(g1GcApplicationThroughputQuery.report());
            }
        }

        return pauseTimeReports;
    }

    public List<Report> getSystemGCCallsReport() {
        ArrayList<Report> reports = new ArrayList<>();
        // The analysis for the detected family is added without a null check, so a load must have
        // run.
        if (jvm.isGenerational()) {
            reports.add(systemGCCallsAnalysis.report());
        } else {
            reports.add(g1SystemGCCallsAnalysis.report());
        }
        return reports;
    }

    public List<Report> getMixedReport() {
        // Returns an empty list for generational logs, where mixedCollectionCounts stays null, and
        // also when the G1 counts report is empty.
        ArrayList<Report> reports = new ArrayList<>();
        if (this.mixedCollectionCounts != null) {
            Report report = this.mixedCollectionCounts.report();
            if (!report.isEmpty()) {
                reports.add(report);
            }
        }
        return reports;
    }

    public G1GCMixedCollectionCyclesReport getMixedCycleLengthsReport() {
        // Dereferenced without a check, so this is valid only after a G1 load.
        return this.mixedCollectionCyclesLengths.report();
    }

    public HeapTooSmallReport getHeapTooSmallReport() {
        // Dereferenced without a check, so this is valid only after a G1 load.
        return this.g1HeapTooSmallAnalysis.report();
    }

    public List<Report> getCPUBreakdownAnalysis() {
        Report report = null;
        ArrayList<Report> reports = new ArrayList<>();
        // When both analyses are set, the G1 one takes precedence over the generational one.
        if (this.g1gcCPUBreakdownAnalysis != null) {
            report = g1gcCPUBreakdownAnalysis.report();
        } else if (this.generationalCpuBreakdownAnalysis != null) {
            report = generationalCpuBreakdownAnalysis.report();
        }

        if (report != null && !report.isEmpty()) {
            reports.add(report);
        }
        return reports;
    }

    public List<Report> getLogInformation() {

        // Passes the span between the last and first event timestamps, in whatever unit
        // getTimeStamp uses. For example, a first stamp of 10.5 and a last of 3610.5 give 3600.0.
        // Arrays.asList returns a fixed-size list, so callers cannot add to it.
        return Arrays.asList(new LogDurationTooShortReport(
                getTimeOfLastEvent().getTimeStamp() - getTimeOfFirstEvent().getTimeStamp()
        ));
    }

    public LogDurationReport getLogDurationReport() {
        // Builds a new report from the raw first and last timestamps, with no subtraction done
        // here.
        return new LogDurationReport(getTimeOfFirstEvent().getTimeStamp(), getTimeOfLastEvent().getTimeStamp());
    }

    public void setSafepointLogFile(File safepointLogFile) {
        // Only stores the file reference, with no validation or reading at this point.
        this.safepointLogFile = safepointLogFile;
    }

    /**
     * Subclasses load the safepoint log.
     */
    abstract public void loadSafepointLog();

    /**
     * Registers the VM operations, thread count and timing queries on a caller-supplied engine and
     * assigns the three safepoint fields that the getters below read.
     */
    private void registerSafepointQueries(QueryEngine queries) {
        this.vmOperationsSummaryQuery = new VMOperationsSummaryQuery();
        queries.registerQuery(this.vmOperationsSummaryQuery);

        this.safepointThreadCountsQuery = new SafepointThreadCountsQuery();
        queries.registerQuery(this.safepointThreadCountsQuery);

        this.safepointTimingsQuery = new SafepointTimingsQuery();
        queries.registerQuery(this.safepointTimingsQuery);

    }

    public VMOperationsSummaryReport getVMOperationsSummaryReport() {
        // Returns null, as the safepoint views expect, until registerSafepointQueries has run.
        return (vmOperationsSummaryQuery != null) ? vmOperationsSummaryQuery.report() : null;
    }

    public SafepointThreadCountsReport getSafepointThreadCountsReport() {
        // Returns null, as the safepoint views expect, until registerSafepointQueries has run.
        return (safepointThreadCountsQuery != null) ? this.safepointThreadCountsQuery.report() : null;
    }

    public SafepointTimingsReport getSafepointTimingsReport() {
        // Returns null, as the safepoint views expect, until registerSafepointQueries has run.
        return (safepointTimingsQuery != null) ? this.safepointTimingsQuery.report() : null;
    }

}
