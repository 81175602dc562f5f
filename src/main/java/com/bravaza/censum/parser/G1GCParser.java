/*
 * Reads pre-unified G1 logs (-XX:+UseG1GC -XX:+PrintGCDetails, JDK 7/8). A pause header line opens
 * an event; the detail lines after it add the phase timings, the Eden/Survivors/Heap transition, the
 * perm or metaspace pool and the CPU times. The event is handed on at its Times line, at the next
 * pause header or at the end of the file. Concurrent phases are single lines, recorded at once.
 */
package com.bravaza.censum.parser;

import com.bravaza.censum.event.CPUSummary;
import com.bravaza.censum.event.GCCause;
import com.bravaza.censum.event.MemoryPoolSummary;
import com.bravaza.censum.event.StatisticalSummary;
import com.bravaza.censum.event.g1gc.ConcurrentScanRootRegion;
import com.bravaza.censum.event.g1gc.G1Cleanup;
import com.bravaza.censum.event.g1gc.G1ConcurrentCleanup;
import com.bravaza.censum.event.g1gc.G1ConcurrentMark;
import com.bravaza.censum.event.g1gc.G1ConcurrentMarkResetForOverflow;
import com.bravaza.censum.event.g1gc.G1ConcurrentStringDeduplication;
import com.bravaza.censum.event.g1gc.G1FullGC;
import com.bravaza.censum.event.g1gc.G1GCPauseEvent;
import com.bravaza.censum.event.g1gc.G1Mixed;
import com.bravaza.censum.event.g1gc.G1MixedInitialMark;
import com.bravaza.censum.event.g1gc.G1Remark;
import com.bravaza.censum.event.g1gc.G1SystemGC;
import com.bravaza.censum.event.g1gc.G1Young;
import com.bravaza.censum.event.g1gc.G1YoungInitialMark;
import com.bravaza.censum.event.jvm.JVMEvent;
import com.bravaza.censum.jvm.GCLogDiary;
import com.bravaza.censum.jvm.JVMEventsTimeLine;

import java.util.function.Consumer;

/**
 * Keeps at most one pause open in pending; open closes any earlier one first, so each pause is
 * recorded once, in log order, before the next.
 */
public class G1GCParser extends GCLogParser implements Tokens {

    /** G1 prints sizes with a fraction, e.g. "24.0M" or "4608.0K"; two groups. */
    static final String G1SIZE = "(\\d+(?:[.,]\\d+)?)([BKMG])";
    /**
     * Six groups: before, after and capacity, each a number and its unit letter.
     */
    static final String G1OCCUPANCY = G1SIZE + "->" + G1SIZE + "\\(" + G1SIZE + "\\)";
    static final String SECS = ", " + PAUSE + "\\]";

    /**
     * Groups: 1 cause, 2 young or mixed, 3 initial-mark, 4 to-space exhausted or overflow, 5 to 10
     * the optional occupancy, 11 the seconds.
     */
    static final ParseRule G1_PAUSE = new ParseRule("\\[GC pause (?:\\((.*?)\\) )?\\((young|mixed)\\)( \\(initial-mark\\))?( \\(to-space (?:exhausted|overflow)\\))?(?: " + G1OCCUPANCY + ")?" + SECS);
    /**
     * Groups: 1 label, 2 to 7 occupancy, 8 seconds.
     */
    static final ParseRule FULL_GC = new ParseRule("\\[Full GC(?: \\((.*?)\\))?\\s+" + G1OCCUPANCY + SECS);
    static final ParseRule REMARK = new ParseRule("\\[GC remark.*" + SECS + "\\s*$");
    static final ParseRule REF_PROC = new ParseRule("\\[GC ref-proc, " + PAUSE);
    static final ParseRule FINALIZE_MARKING = new ParseRule("\\[Finalize Marking, " + PAUSE);
    static final ParseRule UNLOADING = new ParseRule("\\[Unloading, " + PAUSE);
    static final ParseRule CLEANUP = new ParseRule("\\[GC cleanup " + G1OCCUPANCY + SECS);
    static final ParseRule CONCURRENT_END = new ParseRule("\\[GC concurrent-(root-region-scan|mark|cleanup)-end" + SECS);
    static final ParseRule CONCURRENT_MARK_ABORT = new ParseRule("\\[GC concurrent-mark-abort\\]");
    static final ParseRule MARK_RESET_FOR_OVERFLOW = new ParseRule("\\[GC concurrent-mark-reset-for-overflow\\]");
    static final ParseRule STRING_DEDUP = new ParseRule("\\[GC concurrent-string-deduplication, " + G1SIZE + "->" + G1SIZE + ".*" + SECS);
    /**
     * Groups: 1 phase name, then Min, Avg, Max, Diff and an optional Sum.
     */
    static final ParseRule PARALLEL_PHASE = new ParseRule("^\\s*\\[([A-Za-z ]+) \\(ms\\): +Min: (" + DECIMAL + "), Avg: (" + DECIMAL + "), Max: (" + DECIMAL + "), Diff: (" + DECIMAL + ")(?:, Sum: (" + DECIMAL + "))?\\]");
    static final ParseRule PHASE = new ParseRule("^\\s*\\[([A-Za-z ]+): (" + DECIMAL + ") ms[,\\]]");
    /**
     * Eden has before(capacity)->after(capacity) in groups 1 to 8, Survivors only before->after in
     * 9 to 12, and Heap like Eden in 13 to 20.
     */
    static final ParseRule MEMORY = new ParseRule("\\[Eden: " + G1SIZE + "\\(" + G1SIZE + "\\)->" + G1SIZE + "\\(" + G1SIZE + "\\) Survivors: " + G1SIZE + "->" + G1SIZE
            + " Heap: " + G1SIZE + "\\(" + G1SIZE + "\\)->" + G1SIZE + "\\(" + G1SIZE + "\\)\\]");
    static final ParseRule PERM_OR_METASPACE = new ParseRule("\\[(?:Metaspace|Perm): " + G1OCCUPANCY + "\\]");
    static final ParseRule TIMES = new ParseRule(CPU);

    /** The pause whose detail lines are being read, null between pauses. */
    private G1GCPauseEvent pending;

    public G1GCParser(JVMEventsTimeLine timeLine) {
        super(timeLine);
    }

    public G1GCParser(GCLogDiary diary, Consumer<JVMEvent> consumer) {
        super(diary, consumer);
    }

    @Override
    public String getName() {
        return "G1GCParser";
    }

    @Override
    protected boolean process(String line) {
        Trace t;
        // Header and single-line rules are tried before the pending check, so they are recognised
        // even when no pause is open.
        if ((t = G1_PAUSE.parse(line)) != null) {
            GCCause cause = cause(t.getGroup(1));
            double duration = t.getDoubleGroup(11);
            G1Young pause;
            if ("mixed".equals(t.getGroup(2))) {
                // Group 3 chooses the initial-mark variant of each kind.
                pause = t.getGroup(3) == null ? new G1Mixed(getClock(), cause, duration) : new G1MixedInitialMark(getClock(), cause, duration);
            } else {
                pause = t.getGroup(3) == null ? new G1Young(getClock(), cause, duration) : new G1YoungInitialMark(getClock(), cause, duration);
            }
            if (t.getGroup(4) != null) pause.toSpaceExhausted();
            // The occupancy is optional here; when present, heap reads groups 5 to 10 as before,
            // after and capacity.
            if (t.getGroup(5) != null) pause.addMemorySummary(heap(t, 5), null, null);
            open(pause);
        } else if ((t = FULL_GC.parse(line)) != null) {
            String label = t.getGroup(1);
            double duration = t.getDoubleGroup(8);
            G1GCPauseEvent full = "System.gc()".equals(label)
                    ? new G1SystemGC(getClock(), cause(label), duration) : new G1FullGC(getClock(), cause(label), duration);
            full.addMemorySummary(heap(t, 2), null, null);
            open(full);
        } else if ((t = REMARK.parse(line)) != null) {
            // Remark sub-phases share its line, and each missing one counts as 0. The remark stays
            // open so a Times line can add its CPU times.
            open(new G1Remark(getClock(), seconds(REF_PROC, line), seconds(FINALIZE_MARKING, line), seconds(UNLOADING, line), t.getDoubleGroup(1)));
        } else if ((t = CLEANUP.parse(line)) != null) {
            G1Cleanup cleanup = new G1Cleanup(getClock(), t.getDoubleGroup(7));
            cleanup.addMemorySummary(heap(t, 1), null, null);
            open(cleanup);
        } else if ((t = CONCURRENT_END.parse(line)) != null) {
            double duration = t.getDoubleGroup(2);
            switch (t.getGroup(1)) {
                case "root-region-scan": record(new ConcurrentScanRootRegion(getClock(), duration)); break;
                case "mark": record(new G1ConcurrentMark(getClock(), duration, false)); break;
                // The rule admits only three kinds, so the default is cleanup.
                default: record(new G1ConcurrentCleanup(getClock(), duration));
            }
        } else if (CONCURRENT_MARK_ABORT.parse(line) != null) {
            record(new G1ConcurrentMark(getClock(), 0.0, true));
        } else if (MARK_RESET_FOR_OVERFLOW.parse(line) != null) {
            record(new G1ConcurrentMarkResetForOverflow(getClock()));
        } else if ((t = STRING_DEDUP.parse(line)) != null) {
            record(new G1ConcurrentStringDeduplication(getClock(), kilobytes(t, 1), kilobytes(t, 3), t.getDoubleGroup(5)));
        } else if (pending == null) {
            return false;
        } else if ((t = PARALLEL_PHASE.parse(line)) != null) {
            // worker start and end are clock readings, not durations
            if (pending instanceof G1Young && !t.getGroup(1).matches("GC Worker (Start|End)")) {
                ((G1Young) pending).addParallelPhase(t.getGroup(1), new StatisticalSummary(
                        t.getDoubleGroup(2), t.getDoubleGroup(3), t.getDoubleGroup(4)));
            }
        } else if ((t = PHASE.parse(line)) != null) {
            // Only young-family pauses (young, mixed and their initial-mark forms) take phase
            // timings; on other pauses the line is still claimed but dropped.
            if (pending instanceof G1Young) ((G1Young) pending).addPhase(t.getGroup(1), t.getDoubleGroup(2));
        } else if ((t = MEMORY.parse(line)) != null) {
            MemoryPoolSummary eden = new MemoryPoolSummary(kilobytes(t, 1), kilobytes(t, 3), kilobytes(t, 5), kilobytes(t, 7));
            // Survivors print no capacity, so each occupancy also serves as its size.
            MemoryPoolSummary survivor = new MemoryPoolSummary(kilobytes(t, 9), kilobytes(t, 9), kilobytes(t, 11), kilobytes(t, 11));
            MemoryPoolSummary heap = new MemoryPoolSummary(kilobytes(t, 13), kilobytes(t, 15), kilobytes(t, 17), kilobytes(t, 19));
            pending.addMemorySummary(heap, eden, survivor);
            // The perm or metaspace pool is read from the same line as the Eden figures.
            if ((t = PERM_OR_METASPACE.parse(line)) != null) pending.setPermOrMetaspace(heap(t, 1));
        } else if ((t = TIMES.parse(line)) != null) {
            pending.setCpuSummary(new CPUSummary(t.getDoubleGroup(1), t.getDoubleGroup(2), t.getDoubleGroup(3)));
            // The Times line ends the pause's details, so the pause is recorded here rather than
            // at the next header.
            close();
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void endOfFile() {
        // A pause still open at the end is recorded before the termination event the base class
        // adds.
        close();
        super.endOfFile();
    }

    private void open(G1GCPauseEvent pause) {
        // A pause with no Times line is handed on when the next header arrives.
        close();
        pending = pause;
    }

    private void close() {
        if (pending != null) {
            record(pending);
            pending = null;
        }
    }

    /** JDK 7 prints no cause. */
    private static GCCause cause(String label) {
        return label == null ? GCCause.GCCAUSE_NOT_SET : GCCause.fromLabel(label);
    }

    /** Seconds of the sub-phase the rule finds in the line, 0 when the line lacks it. */
    private static double seconds(ParseRule rule, String line) {
        Trace t = rule.parse(line);
        return t == null ? 0.0 : t.getDoubleGroup(1);
    }

    /** before->after(capacity) from group index on; the capacity before is not printed. */
    private static MemoryPoolSummary heap(Trace t, int index) {
        // E.g. "24.0M->8.0M(64.0M)" from index 5 gives before 24576, after 8192, and 65536 as the
        // size both before and after.
        long size = kilobytes(t, index + 4);
        return new MemoryPoolSummary(kilobytes(t, index), size, kilobytes(t, index + 2), size);
    }

    /** A G1 size in group index with its unit letter in group index + 1, in kilobytes. */
    static long kilobytes(Trace t, int index) {
        // Examples: "24.0M" is 24576, "4608.0K" stays 4608, "1.5G" is 1572864 and "2048B" is 2.
        double value = t.getDoubleGroup(index);
        switch (t.getGroup(index + 1)) {
            // Bytes are divided down and rounded, so anything under 512B becomes 0.
            case "B": return Math.round(value / 1024);
            case "M": return Math.round(value * 1024);
            case "G": return Math.round(value * 1024 * 1024);
            // K falls through to here, already in kilobytes.
            default: return Math.round(value);
        }
    }
}
