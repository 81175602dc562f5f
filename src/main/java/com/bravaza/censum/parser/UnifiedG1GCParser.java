/*
 * Reads unified G1 logs (-Xlog:gc*, JDK 9+). The gc,phases, gc,heap and gc,metaspace lines of a
 * pause ("GC(N)   Evacuate Collection Set: 3.2ms", "GC(N) Eden regions: 12->0(10)", "GC(N)
 * Metaspace: 3000K->3000K(1056768K)") are gathered per GC id until its "GC(N) Pause Young|Remark|
 * Cleanup|Full (..) 24M->4M(256M) 12.345ms" summary; the event is then held for its "GC(N) User=..
 * Sys=.. Real=.." line and emitted there, at the next line of another GC id or at end of file.
 * Region counts become KBytes with the region size printed at startup (1M when none). Concurrent
 * phases are single lines, recorded at once.
 */
package com.bravaza.censum.parser;

import com.bravaza.censum.event.CPUSummary;
import com.bravaza.censum.event.GCCause;
import com.bravaza.censum.event.MemoryPoolSummary;
import com.bravaza.censum.event.StatisticalSummary;
import com.bravaza.censum.event.g1gc.*;
import com.bravaza.censum.event.jvm.JVMEvent;
import com.bravaza.censum.jvm.Decorators;
import com.bravaza.censum.jvm.GCLogDiary;
import com.bravaza.censum.util.DateTimeStamp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UnifiedG1GCParser extends GCLogParser implements Tokens {

    static final ParseRule REGION_SIZE = new ParseRule("^Heap [Rr]egion [Ss]ize: " + SIZE);
    /** Groups: 1 GC id, 2 the rest of the message. */
    static final ParseRule GC_ID = new ParseRule("^GC\\((\\d+)\\)(\\s*.*)$");
    /** Groups: 1 kind, 2 the bracketed labels, 3-8 heap before, after and capacity, 9 pause in ms. */
    static final ParseRule PAUSE = new ParseRule("^Pause (Young|Initial Mark|Mixed|Remark|Cleanup|Full)((?: \\((?:[^()]|\\(\\))+\\))*) "
            + OCCUPANCY + " (" + DECIMAL + ")ms$");
    static final Pattern LABEL = Pattern.compile("\\(((?:[^()]|\\(\\))+)\\)");
    /** Groups: 1 pool, 2 before, 3 after, 4 capacity after (not printed for old and humongous). */
    static final ParseRule REGIONS = new ParseRule("^(Eden|Survivor|Old|Humongous) regions: (\\d+)->(\\d+)(?:\\((\\d+)\\))?");
    /** Groups: 1-2 before, 3-4 optional capacity before, 5-6 after, 7-8 capacity. */
    static final ParseRule METASPACE = new ParseRule("^Metaspace: " + SIZE + "(?:\\(" + SIZE + "\\))?->" + SIZE + "\\(" + SIZE + "\\)");
    /** Groups: 1 leading blanks, 2 phase name, 3 duration in ms. */
    static final ParseRule PHASE = new ParseRule("^(\\s*)([A-Za-z][A-Za-z &/-]*?):? (" + DECIMAL + ") ?ms$");
    /** Groups: 1 phase name, 2-4 min, avg, max in ms. */
    static final ParseRule PARALLEL_PHASE = new ParseRule("^\\s*([A-Za-z][A-Za-z &/-]*?) \\(ms\\): +Min: +(" + DECIMAL + "), Avg: +("
            + DECIMAL + "), Max: +(" + DECIMAL + ")");
    static final ParseRule TO_SPACE_EXHAUSTED = new ParseRule("^To-space exhausted");
    /** Groups: 1 phase name, 2 duration in ms. */
    static final ParseRule CONCURRENT = new ParseRule("^Concurrent (Scan Root Regions|Mark|Rebuild Remembered Sets|Cleanup for Next Mark"
            + "|Clear Claimed Marks|Create Live Data|Complete Cleanup)(?: \\([^)]*\\))? (" + DECIMAL + ")ms$");
    static final ParseRule MARK_ABORT = new ParseRule("^Concurrent Mark Abort");
    /** Groups: 1 user, 2 sys, 3 real, in seconds. */
    static final ParseRule CPU_TIMES = new ParseRule("^\\s*User=(" + DECIMAL + ")s Sys=(" + DECIMAL + ")s Real=(" + DECIMAL + ")s");

    private long regionSize = 1024;
    /** The detail lines of each GC id whose pause summary has not come yet. */
    private final Map<String, List<String>> details = new HashMap<>();
    /** The last pause read, waiting for its CPU times; null when none. */
    private G1GCPauseEvent waiting;
    private String waitingId;

    public UnifiedG1GCParser(GCLogDiary diary, Consumer<JVMEvent> consumer) {
        super(diary, consumer);
    }

    @Override
    public String getName() {
        return "G1GCParser";
    }

    @Override
    protected boolean process(String line) {
        Decorators decorators = new Decorators(line);
        if (decorators.found()) {
            setClock(decorators.getDateTimeStamp());
        }
        Trace t;
        if ((t = REGION_SIZE.parse(decorators.getMessage())) != null) {
            regionSize = t.getMemoryInKBytes(1);
            return true;
        }
        Trace id = GC_ID.parse(decorators.getMessage());
        if (id == null) {
            return false;
        }
        String gc = id.getGroup(1), message = id.getGroup(2);
        if ((t = CPU_TIMES.parse(message)) != null && gc.equals(waitingId)) {
            waiting.setCpuSummary(new CPUSummary(t.getDoubleGroup(1), t.getDoubleGroup(2), t.getDoubleGroup(3)));
            release();
            return true;
        }
        if (!gc.equals(waitingId)) {
            release();
        }
        message = message.stripLeading().isEmpty() ? message : message.substring(1);
        if ((t = PAUSE.parse(message)) != null) {
            release();
            waiting = pause(t, details.remove(gc));
            waitingId = gc;
        } else if ((t = CONCURRENT.parse(message)) != null) {
            double duration = t.getDoubleGroup(2) / 1000.0;
            switch (t.getGroup(1)) {
                case "Scan Root Regions": record(new ConcurrentScanRootRegion(getClock(), duration)); break;
                case "Mark": record(new G1ConcurrentMark(getClock(), duration, false)); break;
                case "Rebuild Remembered Sets": record(new G1ConcurrentRebuildRememberedSets(getClock(), duration)); break;
                case "Cleanup for Next Mark": record(new ConcurrentCleanupForNextMark(getClock(), duration)); break;
                case "Clear Claimed Marks": record(new ConcurrentClearClaimedMarks(getClock(), duration)); break;
                case "Create Live Data": record(new ConcurrentCreateLiveData(getClock(), duration)); break;
                default: record(new ConcurrentCompleteCleanup(getClock(), duration));
            }
        } else if (MARK_ABORT.parse(message) != null) {
            record(new G1ConcurrentMark(getClock(), 0.0, true));
        } else if (REGIONS.parse(message) != null || METASPACE.parse(message) != null || TO_SPACE_EXHAUSTED.parse(message) != null
                || PHASE.parse(message) != null || PARALLEL_PHASE.parse(message) != null) {
            details.computeIfAbsent(gc, k -> new ArrayList<>()).add(message);
        } else {
            return false;
        }
        return true;
    }

    private G1GCPauseEvent pause(Trace t, List<String> lines) {
        String kind = t.getGroup(1);
        GCCause cause = GCCause.GCCAUSE_NOT_SET;
        boolean concurrentStart = "Initial Mark".equals(kind), mixed = "Mixed".equals(kind), evacuationFailure = false;
        Matcher label = LABEL.matcher(t.getGroup(2));
        while (label.find()) {
            switch (label.group(1)) {
                case "Normal": case "Prepare Mixed": case "Concurrent End": break;
                case "Concurrent Start": case "Initial Mark": concurrentStart = true; break;
                case "Mixed": mixed = true; break;
                case "Evacuation Failure": evacuationFailure = true; break;
                default: cause = GCCause.fromLabel(label.group(1));
            }
        }
        double duration = t.getDoubleGroup(9) / 1000.0;
        DateTimeStamp stamp = getClock();
        if (lines == null) lines = List.of();
        G1GCPauseEvent event;
        switch (kind) {
            case "Remark":
                event = new G1Remark(stamp, phase(lines, "Reference Processing"), phase(lines, "Finalize Marking"),
                        phase(lines, "(?:Class |System Dictionary )?Unloading"), duration);
                break;
            case "Cleanup": event = new G1Cleanup(stamp, duration); break;
            case "Full":
                event = cause == GCCause.JAVA_LANG_SYSTEM ? new G1SystemGC(stamp, cause, duration) : new G1FullGC(stamp, cause, duration);
                break;
            default:
                G1Young young = mixed ? (concurrentStart ? new G1MixedInitialMark(stamp, cause, duration) : new G1Mixed(stamp, cause, duration))
                        : (concurrentStart ? new G1YoungInitialMark(stamp, cause, duration) : new G1Young(stamp, cause, duration));
                if (evacuationFailure) young.toSpaceExhausted();
                phases(young, lines);
                event = young;
        }
        MemoryPoolSummary eden = null, survivor = null;
        Trace r;
        for (String line : lines) {
            if ((r = REGIONS.parse(line)) != null && "Eden".equals(r.getGroup(1))) {
                long size = r.getGroup(4) == null ? -1 : r.getLongGroup(4) * regionSize;
                eden = new MemoryPoolSummary(r.getLongGroup(2) * regionSize, size, r.getLongGroup(3) * regionSize, size);
            } else if (r != null && "Survivor".equals(r.getGroup(1))) {
                survivor = new MemoryPoolSummary(r.getLongGroup(2) * regionSize, r.getLongGroup(2) * regionSize,
                        r.getLongGroup(3) * regionSize, r.getLongGroup(3) * regionSize);
            } else if ((r = METASPACE.parse(line)) != null) {
                long size = r.getMemoryInKBytes(7);
                event.setPermOrMetaspace(new MemoryPoolSummary(r.getMemoryInKBytes(1), r.getGroup(3) == null ? size : r.getMemoryInKBytes(3),
                        r.getMemoryInKBytes(5), size));
            } else if (TO_SPACE_EXHAUSTED.parse(line) != null && event instanceof G1Young) {
                ((G1Young) event).toSpaceExhausted();
            }
        }
        long heapSize = t.getMemoryInKBytes(7);
        event.addMemorySummary(new MemoryPoolSummary(t.getMemoryInKBytes(3), heapSize, t.getMemoryInKBytes(5), heapSize), eden, survivor);
        return event;
    }

    /**
     * The top-level phases (two blanks in) go to addPhase; the sub-phases below "Pre Evacuate
     * Collection Set" and "Post Evacuate Collection Set" to the pre- and post-evacuate phases, and
     * the worker summaries ("Name (ms): Min: .., Avg: .., Max: ..") below "Evacuate Collection Set"
     * to the evacuate phases.
     */
    private static void phases(G1Young young, List<String> lines) {
        String section = "";
        Trace p;
        for (String line : lines) {
            if ((p = PARALLEL_PHASE.parse(line)) != null) {
                if ("Evacuate Collection Set".equals(section)) young.addEvacuateCSetPhase(p.getGroup(1), new StatisticalSummary(p.getDoubleGroup(2), p.getDoubleGroup(3), p.getDoubleGroup(4)));
            } else if ((p = PHASE.parse(line)) != null && p.getGroup(1).length() <= 2) {
                section = p.getGroup(2);
                young.addPhase(section, p.getDoubleGroup(3));
            } else if (p != null && "Pre Evacuate Collection Set".equals(section)) {
                young.addPreEvacuateCSetPhase(p.getGroup(2), p.getDoubleGroup(3));
            } else if (p != null && "Post Evacuate Collection Set".equals(section)) {
                young.addPostEvacuateCSetPhase(p.getGroup(2), p.getDoubleGroup(3));
            }
        }
    }

    /** Seconds of the first phase line whose name matches, 0 when there is none. */
    private static double phase(List<String> lines, String name) {
        Trace p;
        for (String line : lines) {
            if ((p = PHASE.parse(line)) != null && p.getGroup(2).matches(name)) {
                return p.getDoubleGroup(3) / 1000.0;
            }
        }
        return 0.0;
    }

    private void release() {
        if (waiting != null) {
            record(waiting);
            waiting = null;
            waitingId = null;
        }
    }

    @Override
    public void endOfFile() {
        release();
        super.endOfFile();
    }
}
