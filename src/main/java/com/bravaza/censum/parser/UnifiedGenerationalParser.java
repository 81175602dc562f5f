/*
 * Reads unified logs (-Xlog:gc*) of the generational collectors (Serial, Parallel, ParNew/CMS).
 * The gc,heap and gc,metaspace lines of a collection ("GC(N) DefNew: 1234K->567K(9216K)", JDK 17
 * also "A(B)->C(D)") are gathered per GC id until its "GC(N) Pause Young|Full|Initial Mark|Remark
 * (cause) 24M->3M(256M) 4.321ms" summary; the event is then held for its "GC(N) User=.. Sys=..
 * Real=.." line and emitted there, at the next line of another GC id or at end of file. The CMS
 * concurrent phases ("GC(N) Concurrent Mark 12.345ms") are held the same way for their CPU times.
 */
package com.bravaza.censum.parser;

import com.bravaza.censum.event.CPUSummary;
import com.bravaza.censum.event.GCCause;
import com.bravaza.censum.event.MemoryPoolSummary;
import com.bravaza.censum.event.generational.*;
import com.bravaza.censum.event.jvm.JVMEvent;
import com.bravaza.censum.jvm.Decorators;
import com.bravaza.censum.jvm.GCLogDiary;
import com.bravaza.censum.util.DateTimeStamp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

public class UnifiedGenerationalParser extends GCLogParser implements Tokens {

    /** Groups: 1 GC id, 2 the rest of the message. */
    static final ParseRule GC_ID = new ParseRule("^GC\\((\\d+)\\)\\s*(.*)$");
    /** Groups: 1 kind, 2 cause, 3-8 heap before, after and capacity, 9 pause in ms. */
    static final ParseRule PAUSE = new ParseRule("^Pause (Young|Full|Initial Mark|Remark)(?: \\(((?:[^()]|\\(\\))+)\\))? "
            + OCCUPANCY + " (" + DECIMAL + ")ms$");
    /** Groups: 1 pool label, 2-3 before, 4-5 optional capacity before, 6-7 after, 8-9 capacity. */
    static final ParseRule POOL = new ParseRule("^(DefNew|ParNew|PSYoungGen|Tenured|CMS|ParOldGen|PSOldGen|Metaspace): "
            + SIZE + "(?:\\(" + SIZE + "\\))?->" + SIZE + "\\(" + SIZE + "\\)");
    /** Groups: 1 phase name, 2 duration in ms. */
    static final ParseRule CONCURRENT = new ParseRule("^Concurrent (Mark|Preclean|Abortable Preclean|Sweep|Reset)(?: \\([^)]*\\))? ("
            + DECIMAL + ")ms$");
    /** Groups: 1 user, 2 sys, 3 real, in seconds. */
    static final ParseRule CPU_TIMES = new ParseRule("^User=(" + DECIMAL + ")s Sys=(" + DECIMAL + ")s Real=(" + DECIMAL + ")s");

    /** The pool lines of each GC id whose pause summary has not come yet. */
    private final Map<String, List<Trace>> pools = new HashMap<>();
    /** The last event read, waiting for its CPU times; null when none. */
    private Function<CPUSummary, JVMEvent> waiting;
    private String waitingId;

    public UnifiedGenerationalParser(GCLogDiary diary, Consumer<JVMEvent> consumer) {
        super(diary, consumer);
    }

    @Override
    public String getName() {
        return "GenerationalHeapParser";
    }

    @Override
    protected boolean process(String line) {
        Decorators decorators = new Decorators(line);
        if (decorators.found()) {
            setClock(decorators.getDateTimeStamp());
        }
        Trace id = GC_ID.parse(decorators.getMessage());
        if (id == null) {
            return false;
        }
        String gc = id.getGroup(1), message = id.getGroup(2);
        Trace t;
        if ((t = CPU_TIMES.parse(message)) != null && gc.equals(waitingId)) {
            release(new CPUSummary(t.getDoubleGroup(1), t.getDoubleGroup(2), t.getDoubleGroup(3)));
            return true;
        }
        if (!gc.equals(waitingId)) {
            release(null);
        }
        if ((t = POOL.parse(message)) != null) {
            pools.computeIfAbsent(gc, k -> new ArrayList<>()).add(t);
        } else if ((t = PAUSE.parse(message)) != null) {
            GenerationalGCPauseEvent event = pause(t, pools.remove(gc));
            if (event == null) {
                return false;
            }
            hold(gc, cpu -> {
                if (cpu != null) event.setCpuSummary(cpu);
                return event;
            });
        } else if ((t = CONCURRENT.parse(message)) != null) {
            String phase = t.getGroup(1);
            DateTimeStamp stamp = getClock();
            double wall = t.getDoubleGroup(2) / 1000.0;
            hold(gc, cpu -> concurrent(phase, stamp, cpu == null ? 0.0 : cpu.getUser() + cpu.getKernel(), wall));
        } else {
            return false;
        }
        return true;
    }

    private GenerationalGCPauseEvent pause(Trace t, List<Trace> lines) {
        String kind = t.getGroup(1), label = t.getGroup(2);
        GCCause cause = label == null ? GCCause.GCCAUSE_NOT_SET : GCCause.fromLabel(label);
        double duration = t.getDoubleGroup(9) / 1000.0;
        MemoryPoolSummary heap = heap(t, 3);
        String youngLabel = null;
        MemoryPoolSummary young = null, tenured = null, metaspace = null;
        for (Trace pool : lines == null ? List.<Trace>of() : lines) {
            MemoryPoolSummary summary = pool(pool);
            switch (pool.getGroup(1)) {
                case "Metaspace": metaspace = summary; break;
                case "Tenured": case "CMS": case "ParOldGen": case "PSOldGen": tenured = summary; break;
                default: youngLabel = pool.getGroup(1); young = summary;
            }
        }
        if (young != null && tenured == null) {
            tenured = new MemoryPoolSummary(heap.getOccupancyBeforeCollection() - young.getOccupancyBeforeCollection(),
                    heap.getSizeBefore() - young.getSizeBefore(),
                    heap.getOccupancyAfterCollection() - young.getOccupancyAfterCollection(),
                    heap.getSize() - young.getSize());
        }
        DateTimeStamp stamp = getClock();
        GenerationalGCPauseEvent event;
        switch (kind) {
            case "Initial Mark": event = new InitialMark(stamp, cause, duration); young = null; break;
            case "Remark": event = new CMSRemark(stamp, cause, duration); young = null; break;
            case "Full":
                if ("System.gc()".equals(label)) event = new SystemGC(stamp, cause, duration);
                else if ("PSYoungGen".equals(youngLabel)) event = new PSFullGC(stamp, cause, duration);
                else event = new FullGC(stamp, cause, duration);
                break;
            default:
                if ("ParNew".equals(youngLabel)) event = new ParNew(stamp, cause, duration);
                else if ("DefNew".equals(youngLabel)) event = new DefNew(stamp, cause, duration);
                else if ("PSYoungGen".equals(youngLabel)) event = new PSYoungGen(stamp, cause, duration);
                else event = new YoungGC(stamp, cause, duration);
        }
        event.addMemorySummary(young, tenured, heap);
        if (metaspace != null) {
            event.setPermOrMetaspace(metaspace);
        }
        return event;
    }

    private static CMSConcurrentEvent concurrent(String phase, DateTimeStamp stamp, double cpu, double wall) {
        switch (phase) {
            case "Mark": return new ConcurrentMark(stamp, cpu, wall);
            case "Preclean": return new ConcurrentPreClean(stamp, cpu, wall);
            case "Abortable Preclean": return new AbortablePreClean(stamp, cpu, wall);
            case "Sweep": return new ConcurrentSweep(stamp, cpu, wall);
            default: return new ConcurrentReset(stamp, cpu, wall);
        }
    }

    private void hold(String gc, Function<CPUSummary, JVMEvent> event) {
        release(null);
        waiting = event;
        waitingId = gc;
    }

    private void release(CPUSummary cpu) {
        if (waiting != null) {
            record(waiting.apply(cpu));
            waiting = null;
            waitingId = null;
        }
    }

    @Override
    public void endOfFile() {
        release(null);
        super.endOfFile();
    }

    /** before->after(capacity) from group index on; the capacity before is not printed. */
    private static MemoryPoolSummary heap(Trace t, int index) {
        long size = t.getMemoryInKBytes(index + 4);
        return new MemoryPoolSummary(t.getMemoryInKBytes(index), size, t.getMemoryInKBytes(index + 2), size);
    }

    /** A POOL match; the capacity before is taken as the capacity when not printed. */
    private static MemoryPoolSummary pool(Trace t) {
        long size = t.getMemoryInKBytes(8);
        long sizeBefore = t.getGroup(4) == null ? size : t.getMemoryInKBytes(4);
        return new MemoryPoolSummary(t.getMemoryInKBytes(2), sizeBefore, t.getMemoryInKBytes(6), size);
    }
}
