/*
 * Reads the PrintGCDetails records of the generational collectors (Serial, ParNew/CMS incl. iCMS,
 * Parallel) and emits one event per collection: young, full, System.gc(), promotion failure and
 * concurrent mode failure pauses with their pool, heap, perm/metaspace and CPU figures, the CMS
 * initial mark and remark pauses and the CMS concurrent phases. A record split over several lines
 * (tenuring distribution, a concurrent phase ending inside a collection) is gathered until its
 * brackets close. CMS free-list statistics go to a CMSTenuredPoolParser sharing this output.
 */
package com.bravaza.censum.parser;

import com.bravaza.censum.event.CPUSummary;
import com.bravaza.censum.event.GCCause;
import com.bravaza.censum.event.MemoryPoolSummary;
import com.bravaza.censum.event.generational.*;
import com.bravaza.censum.event.jvm.JVMEvent;
import com.bravaza.censum.jvm.GCLogDiary;
import com.bravaza.censum.jvm.JVMEventsTimeLine;
import com.bravaza.censum.util.DateTimeStamp;

import java.util.function.Consumer;

public class GenerationalHeapParser extends GCLogParser implements ParallelPatterns {

    /**
     * Non-null only with the diary constructor; it sees each line first, and whatever take() gives
     * is attached to every emitted pause.
     */
    private final CMSTenuredPoolParser freeLists;
    /**
     * The collection record being gathered across lines, null when none is open.
     */
    private StringBuilder pending;
    /**
     * Clock at the head line, so the event carries the head's stamp even when the record closes on
     * a later line.
     */
    private DateTimeStamp pendingStamp;

    public GenerationalHeapParser(JVMEventsTimeLine timeLine) {
        super(timeLine);
        freeLists = null;
    }

    public GenerationalHeapParser(GCLogDiary diary, Consumer<JVMEvent> consumer) {
        super(diary, consumer);
        freeLists = new CMSTenuredPoolParser(diary, consumer);
    }

    @Override
    public String getName() {
        return "GenerationalHeapParser";
    }

    @Override
    protected boolean process(String line) {
        if (freeLists != null && freeLists.process(line)) {
            return true;
        }
        // With no record open, a line that does not start a collection is only tried for
        // concurrent phases, and its result is whether any were found.
        if (pending == null) {
            if (COLLECTION_HEAD.parse(line) == null) {
                return concurrentPhases(line);
            }
            pending = new StringBuilder();
            pendingStamp = getClock();
        } else if (line.startsWith("Desired survivor") || line.startsWith("- age") || line.isBlank()) {
            return true;
        }
        pending.append(line);
        // The record stays open until its brackets balance; the 8192-character cap forces a parse
        // so an unclosed record cannot grow without bound.
        if (!balanced(pending) && pending.length() < 8192) {
            return true;
        }
        String record = pending.toString();
        pending = null;
        // Concurrent phases that ended inside the collection are recorded before the collection
        // itself, stamped with the current clock rather than pendingStamp.
        concurrentPhases(record);
        return collection(record, pendingStamp);
    }

    /** True when every '[' of the record has its ']'. */
    private static boolean balanced(CharSequence record) {
        // An extra ']' leaves depth negative, which still counts as balanced; "[GC [ParNew:
        // 1K->0K(2K)" ends at depth 2, so it waits.
        int depth = 0;
        for (int i = 0; i < record.length(); i++) {
            char c = record.charAt(i);
            if (c == '[') depth++;
            else if (c == ']') depth--;
        }
        return depth <= 0;
    }

    private boolean concurrentPhases(String text) {
        boolean found = false;
        Trace t;
        while ((t = CMS_CONCURRENT.parse(text)) != null) {
            double cpu = t.getDoubleGroup(2), wall = t.getDoubleGroup(3);
            DateTimeStamp stamp = getClock();
            switch (t.getGroup(1)) {
                case "mark": record(new ConcurrentMark(stamp, cpu, wall)); break;
                case "preclean": record(new ConcurrentPreClean(stamp, cpu, wall)); break;
                case "abortable-preclean": record(new AbortablePreClean(stamp, cpu, wall)); break;
                case "sweep": record(new ConcurrentSweep(stamp, cpu, wall)); break;
                // Only "reset" is left among the phase names CMS_CONCURRENT accepts.
                default: record(new ConcurrentReset(stamp, cpu, wall));
            }
            // Cuts the text just past this match so the next loop finds the following phase; the
            // first occurrence is this match, because find returned the earliest one.
            text = text.substring(text.indexOf(t.getGroup(0)) + t.getGroup(0).length());
            found = true;
        }
        return found;
    }

    private boolean collection(String record, DateTimeStamp stamp) {
        // Never null here, since pending is opened only when the record's first line matched the
        // anchored head.
        Trace head = COLLECTION_HEAD.parse(record);
        GCCause cause = head.getGroup(2) == null ? GCCause.GCCAUSE_NOT_SET : GCCause.fromLabel(head.getGroup(2));
        boolean full = "Full GC".equals(head.getGroup(1));
        Trace cms = CMS_PAUSE.parse(record);
        if (cms != null) {
            // CMS pauses print one occupancy and size per pool, so the same values serve as before
            // and after.
            MemoryPoolSummary tenured = new MemoryPoolSummary(cms.getMemoryInKBytes(2), cms.getMemoryInKBytes(4), cms.getMemoryInKBytes(2), cms.getMemoryInKBytes(4));
            MemoryPoolSummary heap = new MemoryPoolSummary(cms.getMemoryInKBytes(6), cms.getMemoryInKBytes(8), cms.getMemoryInKBytes(6), cms.getMemoryInKBytes(8));
            CMSPauseEvent pause = "remark".equals(cms.getGroup(1))
                    ? new CMSRemark(stamp, cause, cms.getDoubleGroup(10)) : new InitialMark(stamp, cause, cms.getDoubleGroup(10));
            // These pauses carry no young pool.
            pause.addMemorySummary(null, tenured, heap);
            return emit(pause, record);
        }
        Trace total = TOTAL_PAUSE.parse(record);
        // Searching after the last pool keeps HEAP from matching a pool's closing bracket; with no
        // pools, lastPoolEnd is 0 and the whole record is searched.
        Trace heapTrace = HEAP.parse(record.substring(lastPoolEnd(record)));
        if (total == null || heapTrace == null) {
            return false;
        }
        String youngLabel = null, oldLabel = null;
        MemoryPoolSummary young = null, tenured = null;
        String rest = record;
        Trace pool;
        // Pools are read left to right, and a later pool of the same role overwrites an earlier
        // one.
        while ((pool = POOL.parse(rest)) != null) {
            MemoryPoolSummary summary = summary(pool, 2);
            if (pool.getGroup(1).matches("Tenured|CMS|ParOldGen|PSOldGen")) {
                oldLabel = pool.getGroup(1);
                tenured = summary;
            } else {
                youngLabel = pool.getGroup(1);
                young = summary;
            }
            rest = rest.substring(rest.indexOf(pool.getGroup(0)) + pool.getGroup(0).length());
        }
        MemoryPoolSummary heap = summary(heapTrace, 1);
        // Without an old pool, tenured is heap minus young: heap 20000K->5000K(60000K) and young
        // 17024K->2112K(19136K) give 2976K->2888K with size 40864K.
        if (young != null && tenured == null) {
            tenured = new MemoryPoolSummary(heap.getOccupancyBeforeCollection() - young.getOccupancyBeforeCollection(),
                    heap.getSizeBefore() - young.getSizeBefore(),
                    heap.getOccupancyAfterCollection() - young.getOccupancyAfterCollection(),
                    heap.getSize() - young.getSize());
        }
        double duration = total.getDoubleGroup(1);
        Trace failure = CONCURRENT_MODE_FAILURE.parse(record);
        GenerationalGCPauseEvent event;
        if (failure != null) {
            // The transition after the failure marker replaces any tenured figures taken from the
            // pools.
            tenured = summary(failure, 2);
            event = "failure".equals(failure.getGroup(1))
                    ? new ConcurrentModeFailure(stamp, cause, duration) : new ConcurrentModeInterrupted(stamp, cause, duration);
        } else if (full) {
            if ("System.gc()".equals(head.getGroup(2)) || "System".equals(head.getGroup(2))) {
                event = new SystemGC(stamp, cause, duration);
            } else if ("PSYoungGen".equals(youngLabel)) {
                event = new PSFullGC(stamp, cause, duration);
            } else {
                event = new FullGC(stamp, cause, duration);
            }
        } else if ("ParNew (promotion failed)".equals(youngLabel) || "ParNew".equals(youngLabel) && oldLabel != null) {
            event = new ParNewPromotionFailed(stamp, cause, duration);
        } else if ("ParNew".equals(youngLabel)) {
            event = new ParNew(stamp, cause, duration);
        } else if ("DefNew".equals(youngLabel)) {
            event = new DefNew(stamp, cause, duration);
        } else if ("PSYoungGen".equals(youngLabel)) {
            event = new PSYoungGen(stamp, cause, duration);
        } else {
            // A non-full record without a known young pool emits nothing.
            return false;
        }
        event.addMemorySummary(young, tenured, heap);
        return emit(event, record);
    }

    /** Where the last pool transition ends, so that the heap transition is the one after it. */
    private static int lastPoolEnd(String record) {
        // Each search runs on the remaining text, so offsets are summed: a first pool ending at 40
        // and a second ending 30 characters later give 70.
        int end = 0;
        String rest = record;
        Trace pool;
        while ((pool = POOL.parse(rest)) != null) {
            int next = rest.indexOf(pool.getGroup(0)) + pool.getGroup(0).length();
            end += next;
            rest = rest.substring(next);
        }
        return end;
    }

    private boolean emit(GenerationalGCPauseEvent event, String record) {
        Trace t = META_SPACE_RECORD.parse(record);
        // Metaspace wins over perm; perm is used only when its group 2 matched.
        if (t != null) {
            event.setPermOrMetaspace(summary(t, 1));
        } else if ((t = PERM_SPACE_RECORD.parse(record)) != null && t.getGroup(2) != null) {
            event.setPermOrMetaspace(summary(t, 2));
        }
        if ((t = CPU_TIMES.parse(record)) != null) {
            event.setCpuSummary(new CPUSummary(t.getDoubleGroup(1), t.getDoubleGroup(2), t.getDoubleGroup(3)));
        }
        if (freeLists != null) {
            event.setBinaryTreeDictionary(freeLists.take());
        }
        record(event);
        return true;
    }

    /** Before, after and capacity in the six groups from index; the size before is taken as the capacity. */
    private static MemoryPoolSummary summary(Trace t, int index) {
        long size = t.getMemoryInKBytes(index + 4);
        // Reads groups index, index+2 and index+4, each followed by its unit letter; summary(pool,
        // 2) reads groups 2, 4 and 6.
        return new MemoryPoolSummary(t.getMemoryInKBytes(index), size, t.getMemoryInKBytes(index + 2), size);
    }
}
