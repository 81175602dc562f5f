/*
 * Builds parsing for the optional parts of a GC log: safepoint events, tenuring distribution, and
 * metaspace or permspace depending on the JDK version. Each part gets its own parser writing to
 * its own event timeline, plus a pump that reads that timeline into the queries stored under a
 * matching key. configureParsers must run before registerQueries, because the pumps are built over
 * the timelines that configureParsers creates. startPumps and shutdownPumps then act only on the
 * pumps that were actually made.
 */
package com.bravaza.censum.jvm;

import com.bravaza.censum.io.GCLog;
import com.bravaza.censum.parser.JVMEventParser;
import com.bravaza.censum.parser.MetaSpaceParser;
import com.bravaza.censum.parser.PermSpaceParser;
import com.bravaza.censum.parser.SurvivorMemoryPoolParser;
import com.bravaza.censum.query.Query;
import com.bravaza.censum.util.QueryBag;
import com.selledor.epump.EventPump;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommonJVMConfigurations {

    private EventPump metaSpacePump = null;
    private EventPump permSpacePump = null;
    private EventPump survivorSpacePump = null;
    private EventPump jvmEventPump = null;

    private JVMEventsTimeLine metaSpace = null;
    private JVMEventsTimeLine permSpace = null;
    private JVMEventsTimeLine survivorSpaces = null;
    private JVMEventsTimeLine jvmEvents = null;

    /**
     * Registers each parser as a listener on the log and also returns it, so the caller can run it
     * on a thread. Each parser writes into a new timeline kept in a field for registerQueries to
     * use later.
     */
    protected List<Runnable> configureParsers(GCLog gcLog) {
        List<Runnable> parsers = new ArrayList<Runnable>();
        if (gcLog.hasSafePointEntries()) {
            jvmEvents = new JVMEventsTimeLine();
            JVMEventParser parser = new JVMEventParser(jvmEvents);
            gcLog.registerListener(parser);
            parsers.add(parser);
        }
        if (gcLog.containsTenuringDistribution()) {
            survivorSpaces = new JVMEventsTimeLine();
            SurvivorMemoryPoolParser poolParser = new SurvivorMemoryPoolParser(survivorSpaces);
            gcLog.registerListener(poolParser);
            parsers.add(poolParser);
        }
        // When the JDK version is unknown, both this branch and the next one run, so metaspace and
        // permspace are both parsed.
        if (gcLog.isJDK80() || !gcLog.isJDKVersionKnown()) {
            metaSpace = new JVMEventsTimeLine();
            MetaSpaceParser metaSpaceParser = new MetaSpaceParser(metaSpace);
            gcLog.registerListener(metaSpaceParser);
            parsers.add(metaSpaceParser);
        }
        if (!gcLog.isJDK80() || !gcLog.isJDKVersionKnown()) {
            permSpace = new JVMEventsTimeLine();
            PermSpaceParser parser = new PermSpaceParser(permSpace);
            gcLog.registerListener(parser);
            parsers.add(parser);
        }
        return parsers;
    }

    /**
     * Repeats the log-feature tests so that each pump is built over the timeline that
     * configureParsers filled. If this ran first, those timeline fields would still be null.
     */
    protected void registerQueries(GCLog gcLog, QueryBag<String, Query> queries) {

        if (gcLog.hasSafePointEntries()) {
            jvmEventPump = new EventPump(jvmEvents);
            registerQueries(queries.queriesForKey("JVM Event Query"), jvmEventPump);
        }

        if (gcLog.containsTenuringDistribution()) {
            survivorSpacePump = new EventPump(survivorSpaces);
            registerQueries(queries.queriesForKey("Survivor Space Query"), survivorSpacePump);
        }

        if (gcLog.isJDK80() || !gcLog.isJDKVersionKnown()) {
            metaSpacePump = new EventPump(metaSpace);
            registerQueries(queries.queriesForKey("Metaspace Query"), metaSpacePump);
        }

        if (!gcLog.isJDK80() || !gcLog.isJDKVersionKnown()) {
            permSpacePump = new EventPump(permSpace);
            registerQueries(queries.queriesForKey("Permspace Query"), permSpacePump);
        }
    }

    /**
     * The null checks skip pumps for features the log does not contain.
     */
    protected void startPumps() {

        if (jvmEventPump != null) {
            jvmEventPump.start();
        }
        if (survivorSpacePump != null) {
            survivorSpacePump.start();
        }
        if (metaSpacePump != null) {
            metaSpacePump.start();
        }
        if (permSpacePump != null) {
            permSpacePump.start();
        }
    }

    /**
     * Each pump gets shutdown and then waitForClosing before the next pump is handled, so the
     * pumps close one after another.
     */
    protected void shutdownPumps() {

        // Shutdown the pumps
        if (metaSpacePump != null) {
            metaSpacePump.shutdown();
            metaSpacePump.waitForClosing();
        }

        if (permSpacePump != null) {
            permSpacePump.shutdown();
            permSpacePump.waitForClosing();
        }

        if (survivorSpacePump != null) {
            survivorSpacePump.shutdown();
            survivorSpacePump.waitForClosing();
        }

        if (jvmEventPump != null) {
            jvmEventPump.shutdown();
            jvmEventPump.waitForClosing();
        }
    }

    /**
     * Hands every query from the iterator to the pump as a sink point; an empty iterator leaves
     * the pump with no sinks.
     */
    private void registerQueries(Iterator<Query> queries, EventPump pump) {
        while (queries.hasNext()) {
            pump.registerSinkPoint(queries.next());
        }
    }
}
