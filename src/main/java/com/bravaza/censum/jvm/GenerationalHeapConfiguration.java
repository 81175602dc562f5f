/*
 * Sets up parsing for a heap split into generations. A whole-heap parser and a young-generation
 * parser are always created, and a tenured-pool parser is added when the log shows CMS; each
 * writes to its own timeline. registerQueries then wraps the whole-heap timeline in a pump feeding
 * the "Generational Heap Query" queries. It does the same for the CMS timeline, when there is one
 * and the query bag holds "CMS Query" entries. The start and shutdown methods act only on pumps
 * that exist, so they are safe to call whatever was configured.
 */
package com.bravaza.censum.jvm;

import com.bravaza.censum.io.GCLog;
import com.bravaza.censum.parser.CMSTenuredPoolParser;
import com.bravaza.censum.parser.GenerationalHeapParser;
import com.bravaza.censum.parser.YoungGenerationParser;
import com.bravaza.censum.query.Query;
import com.bravaza.censum.util.QueryBag;
import com.selledor.epump.EventPump;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GenerationalHeapConfiguration implements HeapConfiguration {
    private EventPump generationalHeapPump = null;
    private EventPump cmsTenuredPump = null;
    private EventPump youngGenerationPump = null;

    private JVMEventsTimeLine generationalHeap = null;
    private JVMEventsTimeLine cms = null;
    private JVMEventsTimeLine youngGen = null;

    /**
     * New timelines are created on each call, replacing any from an earlier call, so
     * registerQueries must follow the call whose timelines it should pump.
     */
    @Override
    public List<Runnable> configureParsers(GCLog gcLog) {
        List<Runnable> parsers = new ArrayList<Runnable>();
        // setup generational heap event parsers
        generationalHeap = new JVMEventsTimeLine();
        GenerationalHeapParser parser = new GenerationalHeapParser(generationalHeap);
        gcLog.registerListener(parser);
        parsers.add(parser);
        youngGen = new JVMEventsTimeLine();
        YoungGenerationParser youngGenerationParser = new YoungGenerationParser(youngGen);
        gcLog.registerListener(youngGenerationParser);
        parsers.add(youngGenerationParser);
        // The CMS tenured pool is parsed only for CMS logs; otherwise the cms timeline stays null.
        if (gcLog.isCMS()) {
            cms = new JVMEventsTimeLine();
            CMSTenuredPoolParser cmsTenuredPoolParser = new CMSTenuredPoolParser(cms);
            gcLog.registerListener(cmsTenuredPoolParser);
            parsers.add(cmsTenuredPoolParser);
        }
        return parsers;
    }

    /**
     * The CMS pump is built only when configureParsers made the CMS timeline and the query bag
     * has "CMS Query" entries.
     */
    @Override
    public void registerQueries(QueryBag<String, Query> queries) {
        generationalHeapPump = new EventPump(generationalHeap);
        registerQueries(queries.queriesForKey("Generational Heap Query"), generationalHeapPump);
        if (cms != null && queries.contains("CMS Query")) {
            cmsTenuredPump = new EventPump(cms);
            registerQueries(queries.queriesForKey("CMS Query"), cmsTenuredPump);
        }
    }

    @Override
    public void startPumps() {
        if (cmsTenuredPump != null) {
            cmsTenuredPump.start();
        }
        if (generationalHeapPump != null) {
            generationalHeapPump.start();
        }
        if (youngGenerationPump != null) {
            youngGenerationPump.start();
        }
    }

    /**
     * Closes the CMS pump first, then the whole-heap pump, waiting for each one to close before
     * moving on.
     */
    @Override
    public void shutdownPumps() {
        if (cmsTenuredPump != null) {
            cmsTenuredPump.shutdown();
            cmsTenuredPump.waitForClosing();
        }
        if (generationalHeapPump != null) {
            generationalHeapPump.shutdown();
            generationalHeapPump.waitForClosing();
        }
        if (youngGenerationPump != null) {
            youngGenerationPump.shutdown();
            youngGenerationPump.waitForClosing();
        }
    }

    private void registerQueries(Iterator<Query> queries, EventPump pump) {
        while (queries.hasNext()) {
            pump.registerSinkPoint(queries.next());
        }
    }
}
