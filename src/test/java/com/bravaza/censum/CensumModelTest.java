/*
 * A pre-unified log loads through the model's parsers, event bus and query engines into the
 * reports the views chart.
 */
package com.bravaza.censum;

import com.bravaza.censum.analytics.summary.reports.CPUBreakdownReport;
import com.bravaza.censum.analytics.summary.reports.HighPauseTimesReport;
import com.bravaza.censum.analytics.summary.reports.PeriodicSystemGCCallsReport;
import com.bravaza.censum.io.GarbageCollectionLogFile;
import com.bravaza.censum.io.SingleGarbageCollectionLogFile;
import com.bravaza.censum.query.g1gc.G1HeapSummaryReport;
import com.bravaza.censum.query.generational.GenerationalHeapSummaryReport;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class CensumModelTest {

    private static PreUnifiedCensumModel load(String log) {
        PreUnifiedCensumModel model = new PreUnifiedCensumModel(Path.of("src/test/resources", log), false);
        model.loadGCLog();
        return model;
    }

    @Test
    void loadsGenerationalAndG1LogsIntoTheirReports() {
        PreUnifiedCensumModel parallel = load("parallel-jdk8.log");
        GenerationalHeapSummaryReport summary = parallel.getGenerationalHeapSummaryReport();
        assertEquals(0.0061230 + 0.0102000 + 0.0456780, summary.totalPauseTime(), 1e-6);
        assertEquals(0.0456780, summary.fullGCPauseTime(), 1e-6);
        assertEquals(2.1, summary.getRuntimeDuration(), 1e-6);
        parallel.shutdown();

        PreUnifiedCensumModel g1 = load("g1-jdk8.log");
        G1HeapSummaryReport g1Summary = g1.getG1HeapSummaryReport();
        // young, initial mark, remark, cleanup, mixed, full and System.gc() pauses
        assertEquals(7, g1Summary.pauseInvocationCount());
        assertEquals(0.012 + 0.010 + 0.003 + 0.001 + 0.020 + 0.5 + 0.3, g1Summary.totalPauseTime(), 1e-9);
        assertEquals(0.8, g1Summary.fullGCPauseTime(), 1e-9);
        assertEquals(1, g1Summary.getToSpaceExhaustedCount());
        assertEquals(1, g1Summary.getConcurrentMarkAbortedCount());
        assertFalse(g1.getG1GCHeapActivityReport().recoveryRates().isEmpty());
        assertFalse(g1.getG1GCPhaseReport().isEmpty());
        // 0.846 s paused in 3.8 s warns of time in GC; the longest pause, 0.5 s, is not over 0.5 s.
        HighPauseTimesReport pauses = (HighPauseTimesReport) g1.getPauseTimeReports().get(0);
        assertTrue(pauses.isWarnPercent());
        assertFalse(pauses.isWarnMax());
        g1.shutdown();
    }

    @Test
    void unifiedG1AndParallelLogsLoadThroughTheUnifiedParsers() throws Exception {
        GarbageCollectionLogFile log = new SingleGarbageCollectionLogFile(Path.of("src/test/resources/g1-unified.log"));
        assertTrue(log.deriveConfiguration().getDiary().isUnifiedLogging());
        UnifiedLoggingCensumModel model = new UnifiedLoggingCensumModel(log);
        model.loadGCLog();
        assertEquals(2, model.getG1HeapSummaryReport().pauseInvocationCount());
        assertEquals(0.020, model.getG1HeapSummaryReport().totalPauseTime(), 1e-9);
        assertEquals(0.0122 + 0.0082, model.getSafePointReport().getTotalStoppedTime(), 1e-9);
        model.shutdown();

        UnifiedLoggingCensumModel parallel = new UnifiedLoggingCensumModel(new SingleGarbageCollectionLogFile(Path.of("src/test/resources/parallel-unified.log")));
        parallel.loadGCLog();
        assertEquals(0.035, parallel.getGenerationalHeapSummaryReport().totalPauseTime(), 1e-9);
        assertEquals(0.030, parallel.getGenerationalHeapSummaryReport().fullGCPauseTime(), 1e-9);
        parallel.shutdown();
    }

    @Test
    void aSafepointLogLoadsIntoTheSafepointReports(@TempDir Path dir) throws Exception {
        Path safepoints = Files.write(dir.resolve("safepoint.log"), java.util.List.of(
                "         vmop                    [threads: total initially_running wait_to_block]    [time: spin block sync cleanup vmop] page_trap_count",
                "0.523: ParallelGCFailedAllocation       [      12          0              1    ]      [     0     0     0     0     6    ]  0",
                "2.100: ParallelGCFailedAllocation       [      12          1              1    ]      [     0     0     1     0    45    ]  0"));
        PreUnifiedCensumModel model = load("parallel-jdk8.log");
        model.setSafepointLogFile(safepoints.toFile());
        model.loadSafepointLog();
        assertEquals(2, model.getSafepointTimingsReport().getVmopDuration().size());
        assertEquals(0.045, model.getSafepointTimingsReport().getVmopDuration().getItems().get(1).getYValue(), 1e-9);
        model.shutdown();
    }

    @Test
    void generationalAnalysesSeeEachEventOnce(@TempDir Path dir) throws Exception {
        // three System.gc() calls ten minutes apart: too few to call them periodic
        Path log = Files.write(dir.resolve("three-systemgc.log"),
                Files.readAllLines(Path.of("src/test/resources/periodic-systemgc.log")).subList(0, 6));
        PreUnifiedCensumModel model = new PreUnifiedCensumModel(log, false);
        model.loadGCLog();
        assertEquals(3, ((CPUBreakdownReport) model.getCPUBreakdownAnalysis().get(0)).getCollectionCount());
        assertFalse(model.getSystemGCCallsReport().get(0) instanceof PeriodicSystemGCCallsReport);
        model.shutdown();
    }

    @Test
    void safepointGettersAnswerNullWithoutASafepointLoad() throws Exception {
        UnifiedLoggingCensumModel model = new UnifiedLoggingCensumModel(new SingleGarbageCollectionLogFile(Path.of("src/test/resources/g1-unified.log")));
        assertNull(model.getVMOperationsSummaryReport());
        assertNull(model.getSafepointThreadCountsReport());
        assertNull(model.getSafepointTimingsReport());
    }
}
