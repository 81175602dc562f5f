/*
 * Drives the analysis of one GC log. load picks a generational or regional heap setup from the log
 * and collects parsers from it and from the common setup. It then attaches queries to their pumps,
 * runs every parser on its own pool thread, and starts the pumps. Next it has the log load and
 * feed its registered parsers, then waits for parsing to end and shuts the pumps down. The other
 * public methods pass log properties straight through to the GCLog.
 */
package com.bravaza.censum.jvm;

import com.bravaza.censum.io.GCLog;
import com.bravaza.censum.query.Query;
import com.bravaza.censum.query.Report;
import com.bravaza.censum.util.DateTimeStamp;
import com.bravaza.censum.util.QueryBag;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class JavaVirtualMachine {

    private static final Logger LOGGER = Logger.getLogger(JavaVirtualMachine.class.getName());
    private CommonJVMConfigurations commonJVMConfigurations;
    private HeapConfiguration heapConfiguration;
    private GCLog gcLog = null;
    private ExecutorService parserThreadPool;
    private final ArrayList<Runnable> parsers = new ArrayList<Runnable>();
    private final List<Throwable> exceptionsThrownDuringParsing;

    public JavaVirtualMachine(GCLog gcLog) {
        this.gcLog = gcLog;

        exceptionsThrownDuringParsing = new ArrayList<Throwable>();
    }

    /**
     * Loads the GC log: picks the heap configuration, sets up the parsers and
     * queries, runs the parsers over the log and waits for them to finish.
     */
    public void load(QueryBag<String, Query> queries) {
        commonJVMConfigurations = new CommonJVMConfigurations();

        // If the log reports both layouts, generational is chosen; if it reports neither, nothing
        // is set up and load returns after logging.
        if (isGenerational()) 
        {
            heapConfiguration = new GenerationalHeapConfiguration();
        } 
        else if (isRegional()) 
        {
            heapConfiguration = new RegionalHeapConfiguration();
        } 
        else 
        {
            LOGGER.log(Level.SEVERE, "Could not determine JVM configurations. Please report this as a bug to Acme Analytics and please include the GC log with the report");
            return;
        }

        // Order matters here. Parsers create the timelines that the queries' pumps read, and
        // parsers and pumps must be running before gcLog.load pushes events to the listeners.
        configureParsers();
        configureQueries(queries);
        startParser();
        gcLog.load();
        waitForParsersToComplete();
    }

    private void configureParsers() {
        parsers.addAll(commonJVMConfigurations.configureParsers(gcLog));
        parsers.addAll(heapConfiguration.configureParsers(gcLog));
    }

    private void configureQueries(QueryBag<String, Query> queries) {
        commonJVMConfigurations.registerQueries(gcLog, queries);
        heapConfiguration.registerQueries(queries);
    }

    private void startParser() {
        //start threads
        parserThreadPool = Executors.newFixedThreadPool(parsers.size());

        // Run the parser
        for (Runnable parser : parsers) {
            parserThreadPool.submit(parser);
        }

        startPumps();
    }

    private void startPumps() {
        commonJVMConfigurations.startPumps();
        heapConfiguration.startPumps();
    }

    private void waitForParsersToComplete() {

        // Shutdown the parser thread pool
        parserThreadPool.shutdown();

        try {
            // Parsers get up to 120 seconds after shutdown is requested; past that, shutdownNow
            // interrupts any still running.
            if (!parserThreadPool.awaitTermination(120, TimeUnit.SECONDS)) {
                parserThreadPool.shutdownNow();
            }
        } catch (InterruptedException e) {
            LOGGER.log(Level.WARNING, "Parser threads shutdown by InterruptedException", e);
            parserThreadPool.shutdownNow();
        }

        // The pumps are shut down after the parsers end or are abandoned, on both the timeout path
        // and the interrupt path.
        shutdownPumps();
    }

    private void shutdownPumps() {
        commonJVMConfigurations.shutdownPumps();
        heapConfiguration.shutdownPumps();
    }

    public DateTimeStamp getTimeOfFirstEvent() {
        return gcLog.getTimeOfFirstEvent();
    }

    public DateTimeStamp getTimeOfLastEvent() {
        return gcLog.getTimeOfLastEvent();
    }

    public List<Throwable> getExceptionsThrownDuringParsing() {
        return exceptionsThrownDuringParsing;
    }

    public boolean isPrintGCDetails() {
        return gcLog.isPrintGCDetails();
    }

    public boolean containsTenuringDistribution() {
        return gcLog.containsTenuringDistribution();
    }

    public boolean hasMaxTenuringThresholdViolation() {
        return gcLog.hasMaxTenuringThresholdViolation();
    }

    public int getMaxTenuringThreshold() {
        return gcLog.getMaxTenuringThreshold();
    }

    public boolean containsGCCause() {
        return gcLog.containsGCCause();
    }

    public boolean hasSafePointEvents() {
        return gcLog.hasSafePointEntries();
    }

    public boolean isJDK80() {
        return gcLog.isJDK80();
    }
    
    public boolean isPreJDK17040() {
        return gcLog.isPreJDK17040();
    }
    
    public boolean isJDKVersionKnown() {
        return gcLog.isJDKVersionKnown();
    }

    public boolean isGenerational() {
        return gcLog.isGenerational();
    }

    public boolean isRegional() {
        return gcLog.isRegional();
    }

    public boolean isCMS() {
        return gcLog.isCMS();
    }

    public boolean isParallel() {
        // True if the log reports either isPSYoung or isPSOldGen.
        return gcLog.isPSYoung() || gcLog.isPSOldGen();
    }

    public <T extends Report> T execute(Query<T> query) {
        return null;
    }
}
