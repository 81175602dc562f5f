/*
 * The JVM's stopped-time, safepoint and tenuring lines become events that the safepoint and
 * tenuring queries chart.
 */
package com.bravaza.censum.parser;

import com.bravaza.censum.event.jvm.ApplicationStoppedTime;
import com.bravaza.censum.event.jvm.JVMEvent;
import com.bravaza.censum.query.jvm.SafepointThreadCountsQuery;
import com.bravaza.censum.query.jvm.SafepointTimingsQuery;
import com.bravaza.censum.query.survivorSpace.TenuringQuery;
import com.bravaza.censum.query.survivorSpace.TenuringReport;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Each test feeds a few made lines to one parser, then hands the resulting events to queries or
 * reads their figures.
 */
class JVMEventParserTest {

    /**
     * The parser comes from a factory that takes the collecting consumer, so each test chooses its
     * parser while sharing the feed-and-finish steps.
     */
    private static List<JVMEvent> parse(Function<Consumer<JVMEvent>, GCLogParser> parserFor, String... lines) {
        List<JVMEvent> events = new ArrayList<>();
        GCLogParser parser = parserFor.apply(events::add);
        for (String line : lines) parser.receive(line);
        parser.endOfFile();
        return events;
    }

    @Test
    void stopsAfterACollectionAreGCPausesAndSafepointFiguresChartAsPrinted() {
        List<JVMEvent> events = parse(consumer -> new JVMEventParser(null, consumer),
                "1.000: [GC (Allocation Failure) [PSYoungGen: 1024K->512K(2048K)] 1024K->600K(4096K), 0.0100 secs]",
                "1.010: Total time for which application threads were stopped: 0.0105 seconds, Stopping threads took: 0.0001 seconds",
                "2.000: Application time: 0.9900 seconds",
                "2.000: Total time for which application threads were stopped: 0.0020 seconds",
                "2.500: ForceSafepoint [ 12 0 1 ] [ 0 0 3 0 1500 ] 0");
        // The GC record line yields no event of its own. Only the stopped-time, application-time
        // and safepoint lines do, plus JVMTermination at the end.
        assertEquals(List.of("ApplicationStoppedTime", "ApplicationRunTime", "ApplicationStoppedTime", "Safepoint", "JVMTermination"),
                events.stream().map(e -> e.getClass().getSimpleName()).toList());
        // The first stop comes right after a GC record, so it is a GC pause. The second comes
        // after an "Application time:" line, so it is not.
        assertTrue(((ApplicationStoppedTime) events.get(0)).isGCPause());
        assertFalse(((ApplicationStoppedTime) events.get(2)).isGCPause());

        SafepointTimingsQuery timings = new SafepointTimingsQuery();
        // execute hands the query to the event, which records itself in it. The 1500 in the second
        // bracket is expected to chart as 1.5.
        events.get(3).execute(timings);
        assertEquals(1.5, timings.report().getVmopDuration().getItems().get(0).getYValue(), 1e-9);
        SafepointThreadCountsQuery threads = new SafepointThreadCountsQuery();
        events.get(3).execute(threads);
        // The expected waiting-to-block count of 1 matches the third figure in the first bracket.
        assertEquals(1, threads.report().getWaitingToBlock().getItems().get(0).getYValue(), 1e-9);
    }

    @Test
    void tenuringDistributionIsCountedAsPrematureBelowTheMaximumThreshold() {
        // A new threshold of 2 is below the maximum of 15, so this one distribution counts as one
        // premature promotion. Age 2 holds 50 bytes, and the desired survivor size is 1048576.
        List<JVMEvent> events = parse(consumer -> new SurvivorMemoryPoolParser(null, consumer),
                "Desired survivor size 1048576 bytes, new threshold 2 (max 15)",
                "- age   1:     100 bytes,      100 total",
                "- age   2:      50 bytes,      150 total",
                "[PSYoungGen: 1024K->512K(2048K)]");
        TenuringQuery query = new TenuringQuery();
        events.get(0).execute(query);
        TenuringReport report = query.report();
        assertEquals(1, report.getNumberOfPrematurePromotionEvents());
        assertEquals(50, report.getTotalNumberOfBytesAtAge(2));
        assertEquals(1048576, report.getMaximumDesiredOccupancyAfterCollection());
    }
}
