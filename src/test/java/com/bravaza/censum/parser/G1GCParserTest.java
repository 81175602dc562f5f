/*
 * G1GCParser turns a JDK 8 G1 log into pauses carrying their memory, phases and CPU times, and
 * into the concurrent phases between them.
 */
package com.bravaza.censum.parser;

import com.bravaza.censum.event.GCCause;
import com.bravaza.censum.event.g1gc.*;
import com.bravaza.censum.event.jvm.JVMEvent;
import org.junit.jupiter.api.Test;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Each test reads a log from the test resources and checks the order of the events it yields, then
 * the figures of chosen events, picked by their index in that order.
 */
class G1GCParserTest {

    /**
     * The parser hands each event to events::add, so the list keeps the order of emission.
     * endOfFile runs after the last line, and the expected list ends with JVMTermination.
     */
    private static List<JVMEvent> parse(String resource) throws Exception {
        List<JVMEvent> events = new ArrayList<>();
        G1GCParser parser = new G1GCParser(null, events::add);
        try (BufferedReader in = new BufferedReader(new InputStreamReader(G1GCParserTest.class.getResourceAsStream(resource)))) {
            // Lines are fed one at a time in file order, and the parser keeps whatever it needs
            // between them.
            for (String line = in.readLine(); line != null; line = in.readLine()) parser.receive(line);
        }
        parser.endOfFile();
        return events;
    }

    @Test
    void parsesPausesAndConcurrentPhases() throws Exception {
        List<JVMEvent> events = parse("/g1-jdk8.log");
        // Concurrent phases sit in this list between the pauses around them, in the order the log
        // prints them.
        assertEquals(List.of("G1Young", "G1YoungInitialMark", "ConcurrentScanRootRegion", "G1ConcurrentMark", "G1Remark",
                        "G1Cleanup", "G1ConcurrentCleanup", "G1Mixed", "G1FullGC", "G1ConcurrentMark", "G1SystemGC", "JVMTermination"),
                events.stream().map(e -> e.getClass().getSimpleName()).collect(Collectors.toList()));

        G1Young young = (G1Young) events.get(0);
        // The record's timestamp 1.200 and its 0.012-second duration carry over unchanged.
        assertEquals(1.200, young.getDateTimeStamp().getTimeStamp(), 1e-9);
        assertEquals(0.012, young.getDuration(), 1e-9);
        assertEquals(GCCause.G1_EVACUATION_PAUSE, young.getGCCause());
        // Memory figures are in K, so 24M of eden is 24 * 1024 = 24576 and an eden size of 13M is
        // 13312.
        assertEquals(24 * 1024, young.getEden().getOccupancyBeforeCollection());
        assertEquals(13 * 1024, young.getEden().getSize());
        assertEquals(3072, young.getSurvivor().getOccupancyAfterCollection());
        assertEquals(4608, young.getHeap().getOccupancyAfterCollection());
        assertEquals(256 * 1024, young.getHeap().getSize());
        // The Ext Root Scanning phase's largest worker time is expected to be 1.0.
        assertEquals(1.0, young.parallelPhaseSummaryFor("Ext Root Scanning").getMax(), 1e-9);
        assertEquals(0.03, young.getCpuSummary().getUser(), 1e-9);

        // Index 1 is the G1YoungInitialMark, index 8 the G1FullGC and index 10 the G1SystemGC, as
        // listed above.
        assertEquals(GCCause.G1_HUMONGOUS_ALLOCATION, ((G1GCPauseEvent) events.get(1)).getGCCause());
        assertEquals(GCCause.JAVA_LANG_SYSTEM, ((G1GCPauseEvent) events.get(10)).getGCCause());
        assertEquals(2900, ((G1GCPauseEvent) events.get(8)).getPermOrMetaspace().getOccupancyAfterCollection());
    }
}
