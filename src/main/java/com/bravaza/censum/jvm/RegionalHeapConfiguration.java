/*
 * Sets up parsing for a region-based heap with one parser writing to a timeline and one pump
 * feeding the "G1GC Query" queries from that timeline. start and shutdown act on the pump only if
 * registerQueries created it.
 */
package com.bravaza.censum.jvm;

import com.bravaza.censum.io.GCLog;
import com.bravaza.censum.parser.G1GCParser;
import com.bravaza.censum.query.Query;
import com.bravaza.censum.util.QueryBag;
import com.selledor.epump.EventPump;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RegionalHeapConfiguration implements HeapConfiguration {
    private EventPump g1gcEventPump = null;
    private JVMEventsTimeLine g1gc = null;

    @Override
    public List<Runnable> configureParsers(GCLog gcLog) {
        List<Runnable> parsers = new ArrayList<Runnable>();
        // setup regional heaps parsers
        if (gcLog.isRegional()) {
            g1gc = new JVMEventsTimeLine();
            G1GCParser parser = new G1GCParser(g1gc);
            gcLog.registerListener(parser);
            parsers.add(parser);
        }
        return parsers;
    }

    @Override
    public void registerQueries(QueryBag<String, Query> queries) {
        // The pump is built unconditionally over the timeline, so configureParsers must already
        // have run on a regional log.
        g1gcEventPump = new EventPump(g1gc);
        registerQueries(queries.queriesForKey("G1GC Query"), g1gcEventPump);
    }

    @Override
    public void startPumps() {
        if (g1gcEventPump != null) {
            g1gcEventPump.start();
        }
    }

    @Override
    public void shutdownPumps() {
        if (g1gcEventPump != null) {
            g1gcEventPump.shutdown();
            g1gcEventPump.waitForClosing();
        }
    }

    /**
     * Registers each query from the iterator as a sink point on the pump.
     */
    private void registerQueries(Iterator<Query> queries, EventPump pump) {
        while (queries.hasNext()) {
            pump.registerSinkPoint(queries.next());
        }
    }
}
