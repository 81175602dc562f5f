/*
 * The unified-logging G1 and generational parsers turn -Xlog:gc* lines into pauses with their
 * heap, pool, phase and CPU figures.
 */
package com.bravaza.censum.parser;

import com.bravaza.censum.event.g1gc.G1Young;
import com.bravaza.censum.event.generational.GenerationalGCPauseEvent;
import com.bravaza.censum.event.jvm.JVMEvent;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Each test builds a parser over its own list, feeds it -Xlog lines, and checks the event types in
 * order, then one event's figures.
 */
class UnifiedParsersTest {

    /**
     * The caller creates both the list and the parser whose consumer fills it, so the returned
     * list is the one the parser wrote to. endOfFile adds the closing JVMTermination.
     */
    private static List<JVMEvent> parse(GCLogParser parser, List<JVMEvent> events, String... lines) {
        for (String line : lines) parser.receive(line);
        parser.endOfFile();
        return events;
    }

    /**
     * Simple class names are compared, so each check covers both the event types and their order.
     */
    private static List<String> names(List<JVMEvent> events) {
        return events.stream().map(e -> e.getClass().getSimpleName()).collect(Collectors.toList());
    }

    @Test
    void parsesG1Pauses() {
        List<JVMEvent> events = new ArrayList<>();
        // The region size of 2M turns region counts into K: 12 eden regions before the pause are
        // 12 * 2M = 24 * 1024K, and 2 survivor regions after it are 4 * 1024K.
        parse(new UnifiedG1GCParser(null, events::add), events,
                "[0.005s][info][gc,heap] Heap region size: 2M",
                "[1.200s][info][gc,start     ] GC(0) Pause Young (Normal) (G1 Evacuation Pause)",
                "[1.212s][info][gc,phases    ] GC(0)   Evacuate Collection Set: 3.2ms",
                "[1.212s][info][gc,phases    ] GC(0)   Other: 0.2ms",
                "[1.212s][info][gc,heap      ] GC(0) Eden regions: 12->0(10)",
                "[1.212s][info][gc,heap      ] GC(0) Survivor regions: 1->2(2)",
                "[1.212s][info][gc,metaspace ] GC(0) Metaspace: 3000K->3000K(1056768K)",
                "[1.212s][info][gc           ] GC(0) Pause Young (Normal) (G1 Evacuation Pause) 24M->4M(256M) 12.345ms",
                "[1.212s][info][gc,cpu       ] GC(0) User=0.03s Sys=0.00s Real=0.01s",
                "[2.000s][info][gc           ] GC(1) Pause Full (System.gc()) 30M->5M(256M) 45.600ms");
        // The GC(1) line "Pause Full (System.gc())" becomes a G1SystemGC even though no start line
        // comes before it.
        assertEquals(List.of("G1Young", "G1SystemGC", "JVMTermination"), names(events));
        G1Young young = (G1Young) events.get(0);
        // The event takes the closing line's uptime, 1.212, rather than the start line's 1.200.
        // The 12.345ms becomes 0.012345 seconds.
        assertEquals(1.212, young.getDateTimeStamp().getTimeStamp(), 1e-9);
        assertEquals(0.012345, young.getDuration(), 1e-9);
        assertEquals(24 * 1024, young.getEden().getOccupancyBeforeCollection());
        assertEquals(4 * 1024, young.getSurvivor().getOccupancyAfterCollection());
        assertEquals(4 * 1024, young.getHeap().getOccupancyAfterCollection());
        // The "Other: 0.2ms" phase line shows up as 0.2.
        assertEquals(0.2, young.getOtherPhaseDurations(), 1e-9);
        assertEquals(0.03, young.getCpuSummary().getUser(), 1e-9);
    }

    @Test
    void parsesParallelPauses() {
        List<JVMEvent> events = new ArrayList<>();
        // GC(1) has a heap line and a closing line but no start line, and it still yields an
        // event.
        parse(new UnifiedGenerationalParser(null, events::add), events,
                "[0.200s][info][gc,start     ] GC(0) Pause Young (Allocation Failure)",
                "[0.205s][info][gc,heap      ] GC(0) PSYoungGen: 6144K->1000K(7168K)",
                "[0.205s][info][gc,heap      ] GC(0) ParOldGen: 0K->8K(17408K)",
                "[0.205s][info][gc,metaspace ] GC(0) Metaspace: 3000K->3000K(1056768K)",
                "[0.205s][info][gc           ] GC(0) Pause Young (Allocation Failure) 6M->1M(24M) 4.321ms",
                "[0.205s][info][gc,cpu       ] GC(0) User=0.01s Sys=0.00s Real=0.00s",
                "[0.900s][info][gc,heap      ] GC(1) PSYoungGen: 1000K->0K(7168K)",
                "[0.900s][info][gc           ] GC(1) Pause Full (Ergonomics) 10M->5M(24M) 12.300ms");
        // "Pause Full (Ergonomics)" becomes PSFullGC, and the young pause becomes PSYoungGen.
        assertEquals(List.of("PSYoungGen", "PSFullGC", "JVMTermination"), names(events));
        GenerationalGCPauseEvent young = (GenerationalGCPauseEvent) events.get(0);
        // The 4.321ms becomes 0.004321 s. The young, tenured and Metaspace figures come from the
        // PSYoungGen, ParOldGen and Metaspace lines.
        assertEquals(0.004321, young.getDuration(), 1e-9);
        assertEquals(1000, young.getYoung().getOccupancyAfterCollection());
        assertEquals(8, young.getTenured().getOccupancyAfterCollection());
        assertEquals(3000, young.getPermOrMetaspace().getOccupancyBeforeCollection());
        assertEquals(0.01, young.getCpuSummary().getUser(), 1e-9);
    }
}
