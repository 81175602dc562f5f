/*
 * GenerationalHeapParser turns Serial, Parallel and CMS logs into young, full and CMS pause events
 * with their pool transitions, and into the concurrent CMS phases.
 */
package com.bravaza.censum.parser;

import com.bravaza.censum.event.GCCause;
import com.bravaza.censum.event.generational.*;
import com.bravaza.censum.event.jvm.JVMEvent;
import org.junit.jupiter.api.Test;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Each test reads a Serial, Parallel or CMS log from the test resources and checks the event types
 * in order, then a few pool figures by index.
 */
class GenerationalHeapParserTest {

    /**
     * Events are collected in emission order through events::add. endOfFile runs after the last
     * line, and every expected list ends with JVMTermination.
     */
    private static List<JVMEvent> parse(String resource) throws Exception {
        List<JVMEvent> events = new ArrayList<>();
        GenerationalHeapParser parser = new GenerationalHeapParser(null, events::add);
        try (BufferedReader in = new BufferedReader(new InputStreamReader(GenerationalHeapParserTest.class.getResourceAsStream(resource)))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) parser.receive(line);
        }
        parser.endOfFile();
        return events;
    }

    /**
     * Simple class names are compared, so each check covers both the event types and their order.
     */
    private static List<String> names(List<JVMEvent> events) {
        return events.stream().map(e -> e.getClass().getSimpleName()).toList();
    }

    @Test
    void readsEachCollectorsPausesAndPhases() throws Exception {
        List<JVMEvent> cms = parse("/cms-jdk8.log");
        // The CMS concurrent phases sit between the ParNew collections, and the cycle ends with a
        // ConcurrentModeFailure.
        assertEquals(List.of("ParNew", "InitialMark", "ConcurrentMark", "ConcurrentPreClean", "ParNew", "AbortablePreClean",
                "CMSRemark", "ConcurrentSweep", "ConcurrentReset", "ConcurrentMark", "ConcurrentModeFailure", "JVMTermination"), names(cms));
        ParNew parNew = (ParNew) cms.get(0);
        assertEquals(GCCause.ALLOCATION_FAILURE, parNew.getGCCause());
        // The tenured figure is expected to move by -(4100 - 2112) = -1988.
        assertEquals(-(4100 - 2112), parNew.getTenured().kByteDelta());
        // Index 10 is the ConcurrentModeFailure. It counts as a full collection and carries both
        // tenured and Metaspace after-figures.
        ConcurrentModeFailure failure = (ConcurrentModeFailure) cms.get(10);
        assertTrue(failure.isFull());
        assertEquals(25000, failure.getTenured().getOccupancyAfterCollection());
        assertEquals(3000, failure.getPermOrMetaspace().getOccupancyAfterCollection());

        List<JVMEvent> parallel = parse("/parallel-jdk8.log");
        assertEquals(List.of("PSYoungGen", "PSYoungGen", "PSFullGC", "JVMTermination"), names(parallel));
        assertEquals(0.02, ((PSYoungGen) parallel.get(0)).getCpuSummary().getUser(), 1e-9);

        List<JVMEvent> serial = parse("/serial-jdk8.log");
        assertEquals(List.of("DefNew", "DefNew", "SystemGC", "JVMTermination"), names(serial));
        // Index 2 of the Serial log is the System.gc() collection, with 9000K left in tenured.
        assertEquals(9000, ((SystemGC) serial.get(2)).getTenured().getOccupancyAfterCollection());
    }
}
