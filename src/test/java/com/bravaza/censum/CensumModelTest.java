/*
 * A pre-unified log loads through the model's parsers, event bus and query engines into the
 * reports the views chart.
 */
package com.bravaza.censum;

import com.bravaza.censum.query.generational.GenerationalHeapSummaryReport;
import org.junit.jupiter.api.Test;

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
        assertFalse(g1.getG1GCHeapActivityReport().recoveryRates().isEmpty());
        assertFalse(g1.getG1GCPhaseReport().isEmpty());
        g1.shutdown();
    }
}
