/*
 * The diary tells unified from pre-unified logs and the collector and flags from a few made lines.
 */
package com.bravaza.censum.jvm;

import com.bravaza.censum.io.SingleGarbageCollectionLogFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The diary is reached two ways: through SingleGarbageCollectionLogFile.deriveConfiguration on a
 * written file, or by handing made lines to process one at a time.
 */
class GCLogDiaryTest {

    @Test
    void unifiedG1LogIsToldFromItsDecorations(@TempDir Path dir) throws Exception {
        Path log = dir.resolve("gc.log");
        // Each line carries a wall-clock decoration, an uptime, a level and tags. The first uptime
        // is 0.011s and the last is 1.273s, and these are the bounds expected below.
        Files.writeString(log, String.join("\n",
                "[2026-12-24T10:00:00.001+0000][0.011s][info][gc] Using G1",
                "[2026-12-24T10:00:01.250+0000][1.260s][info][gc,start] GC(0) Pause Young (Normal) (G1 Evacuation Pause)",
                "[2026-12-24T10:00:01.262+0000][1.272s][info][gc] GC(0) Pause Young (Normal) (G1 Evacuation Pause) 24M->4M(256M) 11.842ms",
                "[2026-12-24T10:00:01.263+0000][1.273s][info][safepoint] Safepoint \"G1CollectForAllocation\", Time since last: 1200000000 ns"));
        // The configuration's concrete class shows which logging style was detected, so it is
        // checked with assertInstanceOf as well as through the diary.
        JVMConfiguration configuration = new SingleGarbageCollectionLogFile(log).deriveConfiguration();
        GCLogDiary diary = configuration.getDiary();
        assertInstanceOf(UnifiedJVMConfiguration.class, configuration);
        assertTrue(diary.isUnifiedLogging());
        assertTrue(diary.isG1GC());
        // This diary does not count a G1 log as generational.
        assertFalse(diary.isGenerational());
        assertTrue(diary.hasGCCause());
        assertTrue(configuration.hasJVMEvents());
        // The event times are the bracketed uptimes, not the wall-clock dates: 0.011 from the
        // first line and 1.273 from the safepoint line.
        assertEquals(0.011, diary.getTimeOfFirstEvent().getTimeStamp(), 1e-9);
        assertEquals(1.273, diary.getTimeOfLastEvent().getTimeStamp(), 1e-9);
    }

    @Test
    void preUnifiedParNewCmsLogOnJdk8() throws Exception {
        GCLogDiary diary = new GCLogDiary();
        // The lines copy a JDK 8 ParNew/CMS log with tenuring distribution. The ParNew record is
        // split over two lines, and the lines also include a CMS initial mark, a heap footer that
        // names Metaspace, and a stopped-time line.
        for (String line : new String[] {
                "2.105: [GC (Allocation Failure) 2.105: [ParNew",
                "Desired survivor size 1081344 bytes, new threshold 1 (max 6)",
                "- age   1:    1906736 bytes,    1906736 total",
                ": 17024K->2112K(19136K), 0.0210000 secs] 17024K->4390K(63424K), 0.0211000 secs] [Times: user=0.04 sys=0.00, real=0.02 secs]",
                "3.400: [GC (CMS Initial Mark) [1 CMS-initial-mark: 30000K(44288K)] 32000K(63424K), 0.0030000 secs] [Times: user=0.00 sys=0.00, real=0.00 secs]",
                "Heap",
                " Metaspace       used 2650K, capacity 4486K, committed 4864K, reserved 1056768K",
                "3.500: Total time for which application threads were stopped: 0.0031000 seconds, Stopping threads took: 0.0000100 seconds"}) {
            diary.process(line);
        }
        assertFalse(diary.isUnifiedLogging());
        // The ParNew and CMS-initial-mark lines are the only collector names here. The diary is
        // expected to settle on CMS without setting the other collector flags.
        assertTrue(diary.isCMS() && diary.isGenerational() && !diary.isG1GC() && !diary.isPSYoung());
        assertTrue(diary.isJDK80() && diary.isJDK80Known() && !diary.isJDK70());
        assertTrue(diary.hasPrintGCDetails() && diary.hasGCCause() && diary.hasTenuringDistribution());
        // "new threshold 1 (max 6)" puts the threshold below its maximum, which counts as a
        // violation, and 6 is kept as the maximum.
        assertTrue(diary.hasMaxTenuringThresholdViolation());
        assertEquals(6, diary.getMaxTenuringThreshold());
        assertTrue(diary.hasApplicationStoppedTime());
        // A stopped-time line is present, but no "Application time:" line is, so only one of the
        // two flags is set.
        assertFalse(diary.hasApplicationRunningTime());
        // After these eight lines the diary is still expected to report that it has not finished
        // its detection.
        assertFalse(diary.completed());
        assertEquals(2.105, diary.getTimeOfFirstEvent().getTimeStamp(), 1e-9);
    }

    @Test
    void preUnifiedParallelAndOldG1Logs() {
        GCLogDiary parallel = new GCLogDiary();
        // Neither record has a cause in parentheses, and the pool is PSPermGen rather than
        // Metaspace. The diary is expected to read this as a JDK 7 Parallel log with no GC cause.
        parallel.process("1.234: [GC [PSYoungGen: 15360K->2544K(17920K)] 15360K->9432K(58880K), 0.0123450 secs] [Times: user=0.03 sys=0.01, real=0.01 secs]");
        parallel.process("5.678: [Full GC [PSYoungGen: 2544K->0K(17920K)] [PSOldGen: 6888K->8900K(40960K)] 9432K->8900K(58880K) [PSPermGen: 2600K->2600K(21248K)], 0.0456780 secs]");
        assertTrue(parallel.isPSYoung() && parallel.isPSOldGen() && parallel.isGenerational());
        assertTrue(parallel.isJDK70() && !parallel.isJDK80());
        assertFalse(parallel.hasGCCause());

        GCLogDiary g1 = new GCLogDiary();
        // "GC pause (young)" has no cause and is in the older G1 form. The diary takes it as G1
        // from before 7u40 and leaves the JDK 7 question open.
        g1.process("0.512: [GC pause (young), 0.0051230 secs]");
        g1.process("   [Eden: 24M(24M)->0B(14M) Survivors: 0B->3072K Heap: 24M(256M)->4606K(256M)]");
        assertTrue(g1.isG1GC() && g1.isG1GCKnown() && !g1.isGenerational());
        assertTrue(g1.isPre70_40());
        assertFalse(g1.hasGCCause());
        assertFalse(g1.isJDK70Known());
    }
}
