/*
 * Analytics, reports and small helpers give what the data they were handed shows.
 */
package com.bravaza.censum.analytics;

import com.bravaza.censum.PreUnifiedCensumModel;
import com.bravaza.censum.analytics.summary.reports.MemorySubscriptionRateReport;
import com.bravaza.censum.event.TLABSummary;
import com.bravaza.censum.math.MovingAverage;
import com.bravaza.censum.query.InternalErrorReport;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Each test builds its input on the spot: the first writes a small log to a temporary folder and
 * loads it through the model, and the others construct the objects they check directly.
 */
class AnalyticsAndQueriesTest {

    @Test
    void aSlowRiseInATenuredPoolOfGigabytesIsNoLeak(@TempDir Path dir) throws Exception {
        // Eight full GCs 10 s apart; the 4 GB tenured pool keeps 10K more after each one.
        List<String> log = new ArrayList<>(List.of("CommandLine flags: -XX:+PrintGCDetails -XX:+PrintGCTimeStamps -XX:+UseSerialGC "));
        // Records fall at 1, 11, …, 71 s, and the tenured pool after each one holds 1000000K +
        // 10i. Before each record it holds 5000K more, and the whole heap holds 9000K more.
        for (int i = 0; i < 8; i++) {
            String t = (1 + 10 * i) + ".000";
            long after = 1000000 + 10 * i;
            log.add(t + ": [Full GC (System.gc()) " + t + ": [Tenured: " + (after + 5000) + "K->" + after + "K(4194304K), 0.0300000 secs] "
                    + (after + 9000) + "K->" + after + "K(4261888K), [Metaspace: 2800K->2800K(1056768K)], 0.0301000 secs] [Times: user=0.03 sys=0.00, real=0.03 secs] ");
        }
        // Files.write returns the path it wrote to, so the model reads the log that was just
        // written.
        PreUnifiedCensumModel model = new PreUnifiedCensumModel(Files.write(dir.resolve("gc.log"), log), false);
        model.loadGCLog();
        MemorySubscriptionRateReport rate = (MemorySubscriptionRateReport) model.getHeapUtilisationReports().stream()
                .filter(r -> r instanceof MemorySubscriptionRateReport).findFirst().orElseThrow();
        // 10K more every 10 s works out to 1.0 per second. Against the 4194304K pool, the report
        // is expected to raise no warning for this rise.
        assertEquals(1.0, rate.getLeakPerSec(), 1e-9);
        assertFalse(rate.hasWarning());
        model.shutdown();
    }

    @Test
    void aMovingAverageOfASteadyRateKeepsThatRate() {
        // 4 every 4 time units over a range of 10: the oldest item straddles the range's start.
        MovingAverage average = new MovingAverage(10);
        // The first argument rises 4, 8, 12 and the second stays at 4. The range of 10 that ends
        // at 12 begins at 2, so the first item lies partly outside it, and the expected average is
        // still 4 / 4 = 1.0.
        average.add(4, 4);
        average.add(8, 4);
        average.add(12, 4);
        assertEquals(1.0, average.average(), 1e-9);
    }

    @Test
    void anErrorReportWarnsOfItsIssuesAndATlabSummaryTakesRecords() {
        // One exception is enough for a warning, and an empty list gives none. The TLAB line is
        // only checked for being taken without an exception.
        assertTrue(new InternalErrorReport(List.of(new IllegalStateException("parse"))).hasWarning());
        assertFalse(new InternalErrorReport(List.of()).hasWarning());
        assertDoesNotThrow(() -> new TLABSummary().add("TLAB: gc thread: 0x00007f desired_size: 512KB"));
    }
}
