/*
 * G1 and CMS queries turn pause events into the report figures the views chart: cycles that start
 * before the log does, resident set size, phase shares, allocation rates and summary counts.
 */
package com.bravaza.censum.query;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.event.GCCause;
import com.bravaza.censum.event.MemoryPoolSummary;
import com.bravaza.censum.event.StatisticalSummary;
import com.bravaza.censum.event.g1gc.*;
import com.bravaza.censum.event.generational.ConcurrentReset;
import com.bravaza.censum.query.cms.CMSCycleDurationQuery;
import com.bravaza.censum.query.g1gc.*;
import com.bravaza.censum.query.shared.ResidentSetSizeReport;
import com.bravaza.censum.util.DateTimeStamp;
import org.junit.jupiter.api.Test;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The queries are fed events built in the test with chosen times and heap figures, and the
 * reports' series or counts are then compared with numbers worked out by hand.
 */
class G1AndCMSQueriesTest {

    private static final GCCause CAUSE = GCCause.G1_EVACUATION_PAUSE;

    /**
     * Builds a stamp from an uptime in seconds only, with no date.
     */
    private static DateTimeStamp at(double seconds) {
        return new DateTimeStamp(seconds);
    }

    /**
     * Gives the event a heap summary of the given before and after figures in a 256 * 1024K heap,
     * leaving the other two summaries null. It returns the same event so it can be recorded
     * inline.
     */
    private static <T extends G1GCPauseEvent> T withHeap(T event, long before, long after) {
        event.addMemorySummary(new MemoryPoolSummary(before, after, 256 * 1024), null, null);
        return event;
    }

    /**
     * Returns the y-values of every series with the given name, in order.
     */
    private static List<Double> ys(Collection<CensumXYSeries> series, String name) {
        return series.stream().filter(s -> s.getName().equals(name)).flatMap(s -> s.getItems().stream())
                .map(item -> item.getYValue()).collect(Collectors.toList());
    }

    @Test
    void cyclesBegunBeforeTheLogAddNoPointAndDoNotStopTheQueries() {
        // The Mixed collections at 1.0 and 3.0 come before any initial mark, so they add no point.
        // After the initial mark at 4.0, Mixed collections follow at 5.0 and 6.0, giving the
        // single point at x 4.0 with y 2.0.
        G1GCMixedCollectionCycles cycles = new G1GCMixedCollectionCycles();
        cycles.record(new G1Mixed(at(1.0), CAUSE, 0.01));
        cycles.record(new G1Young(at(2.0), CAUSE, 0.01));
        cycles.record(new G1Mixed(at(3.0), CAUSE, 0.01));
        cycles.record(new G1YoungInitialMark(at(4.0), CAUSE, 0.01));
        cycles.record(new G1Mixed(at(5.0), CAUSE, 0.01));
        cycles.record(new G1Mixed(at(6.0), CAUSE, 0.01));
        cycles.record(new G1Young(at(7.0), CAUSE, 0.01));
        CensumXYSeries lengths = cycles.report().getMixedCycleLengths();
        assertEquals(1, lengths.size());
        assertEquals(4.0, lengths.getItems().get(0).getXValue(), 1e-9);
        assertEquals(2.0, lengths.getItems().get(0).getYValue(), 1e-9);

        // A reset with no cycle start before it leaves the duration series empty.
        CMSCycleDurationQuery cms = new CMSCycleDurationQuery();
        cms.record(new ConcurrentReset(at(1.370), 0.001, 0.001));
        assertTrue(cms.report().getCMSCycleDuration().isEmpty());
    }

    @Test
    void g1ReportsCarryTheFiguresTheQueriesWorkedOut() {
        // Two full collections at 4.0 and 5.0 give two RSS points and a runtime of 5.0 - 4.0 =
        // 1.0. The largest heap is the 256 * 1024 set by withHeap.
        G1ResidentSetSizeQuery rssQuery = new G1ResidentSetSizeQuery();
        rssQuery.record(withHeap(new G1FullGC(at(4.0), GCCause.ALLOCATION_FAILURE, 0.5), 250 * 1024, 100 * 1024));
        rssQuery.record(withHeap(new G1SystemGC(at(5.0), GCCause.JAVA_LANG_SYSTEM, 0.3), 120 * 1024, 90 * 1024));
        ResidentSetSizeReport rss = rssQuery.report();
        assertEquals(2, rss.getRssOverTime().size());
        assertEquals(1.0, rss.getRuntimeDuration(), 1e-9);
        assertEquals(256 * 1024, rss.getLargestHeapSize());

        // Evacuate shares are percentages like the pre-evacuate ones: 6 of a worker total of 8 is 75.
        G1Young young = new G1Young(at(1.0), CAUSE, 0.01);
        // The pre-evacuate phases total 2 + 6 = 8, so Choose CSet is 2 / 8 = 25 percent.
        young.addPreEvacuateCSetPhase("Choose CSet", 2);
        young.addPreEvacuateCSetPhase("Region Register", 6);
        young.addEvacuateCSetPhase("Object Copy", new StatisticalSummary(5, 5.5, 6));
        young.addEvacuateCSetPhase("GC Worker Total", new StatisticalSummary(7, 7.5, 8));
        G1GCUnifiedPhaseQuery phases = new G1GCUnifiedPhaseQuery();
        phases.record(young);
        assertEquals(List.of(25.0), ys(phases.report().getPreEvacuateCSetPhasePercent(), "Choose CSet"));
        assertEquals(List.of(75.0), ys(phases.report().getEvacuateCSetPhasePercent(), "Object Copy"));

        // Pauses 0.6 ms apart pool their time: 120 KB over 1.2 ms, then the next pool starts afresh
        // with 40 KB over 0.4 ms and 10 KB over 0.7 ms.
        G1HeapActivityQuery activity = new G1HeapActivityQuery();
        // Each pause's heap-before figure is what was allocated since the previous pause, because
        // every after-figure is 0. The two rates work out to 100000 and about 45454.5 K per
        // second.
        activity.record(withHeap(new G1Young(at(0.0006), CAUSE, 0.0), 60, 0));
        activity.record(withHeap(new G1Young(at(0.0012), CAUSE, 0.0), 60, 0));
        activity.record(withHeap(new G1Young(at(0.0016), CAUSE, 0.0), 40, 0));
        activity.record(withHeap(new G1Young(at(0.0023), CAUSE, 0.0), 10, 0));
        List<Double> rates = activity.report().getAllocationRates().stream().flatMap(s -> s.getItems().stream())
                .map(item -> item.getYValue()).collect(Collectors.toList());
        assertEquals(2, rates.size());
        assertEquals(120 / 0.0012, rates.get(0), 1e-3);
        assertEquals(50 / 0.0011, rates.get(1), 1e-3);
    }

    @Test
    void askingForTheSystemGCCountLeavesAnEmptySummaryEmpty() {
        // Asking for the System.gc() count records nothing, so the summary stays empty and has no
        // pause types.
        G1HeapSummaryReport summary = new G1HeapSummaryReport();
        assertEquals(0, summary.getSystemGCCounts());
        assertTrue(summary.isEmpty());
        assertEquals(0, summary.getNumberOfDifferentPauseCollectionTypes());
    }
}
