/*
 * YoungGenerationParser takes the young collection records of each collector format, split or
 * whole, and leaves the other lines.
 */
package com.bravaza.censum.parser;

import com.bravaza.censum.jvm.JVMEventsTimeLine;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The parser's process returns whether it took a line. The test checks it for young records and
 * for two kinds of line it must leave alone.
 */
class YoungGenerationParserTest {

    @Test
    void takesYoungRecordsOfEachFormat() {
        // A fresh JVMEventsTimeLine is the parser's only collaborator here.
        YoungGenerationParser parser = new YoungGenerationParser(new JVMEventsTimeLine());
        // The records cover whole ParNew and PSYoungGen lines, two Full GCs with a PSYoungGen
        // pool, and a CMS Final Remark holding a ParNew. They also include two records split over
        // two lines, where only the second half names the young pool.
        for (String line : new String[] {
                "0.310: [GC (Allocation Failure) 0.310: [ParNew: 17024K->2112K(19136K), 0.0083000 secs] 17024K->4100K(61696K), 0.0084000 secs]",
                "0.523: [GC (Allocation Failure) [PSYoungGen: 33280K->5104K(38400K)] 33280K->6120K(125952K), 0.0061230 secs]",
                "2.100: [Full GC (Ergonomics) [PSYoungGen: 5088K->0K(38400K)] [ParOldGen: 14912K->12000K(87552K)] 20000K->12000K(125952K), [Metaspace: 2900K->2900K(1056768K)], 0.0456780 secs]",
                "2.200: [Full GC (System.gc()) [PSYoungGen: 5088K->0K(38400K)] [ParOldGen: 14912K->12000K(87552K)] 20000K->12000K(125952K), [Metaspace: 2900K->2900K(1056768K)], 0.0456780 secs]",
                "1.351: [GC (CMS Final Remark) [YG occupancy: 4000 K (19136 K)]1.351: [GC (CMS Final Remark) 1.351: [ParNew: 4000K->500K(19136K), 0.0050000 secs] 35888K->32388K(61696K), 0.0051000 secs]",
                "1.046: [GC (Allocation Failure) ",
                " [PSYoungGen: 38384K->5088K(38400K)] 39400K->20000K(125952K), 0.0102000 secs] [Times: user=0.03 sys=0.01, real=0.01 secs]",
                "3.000: [GC (Allocation Failure) 3.000: [ParNew",
                ": 17024K->2112K(19136K), 0.0083000 secs] 17024K->4100K(61696K), 0.0084000 secs] [Times: user=0.02 sys=0.00, real=0.01 secs]"}) {
            // Both halves of each split record must be taken. The line is passed as the failure
            // message, so a failure names it.
            assertTrue(parser.process(line), line);
        }
        // A concurrent-mark line and a CMS initial mark have no young collection, so both are
        // left.
        assertFalse(parser.process("1.215: [CMS-concurrent-mark: 0.014/0.014 secs]"));
        assertFalse(parser.process("1.200: [GC (CMS Initial Mark) [1 CMS-initial-mark: 30000K(42560K)] 33000K(61696K), 0.0012000 secs]"));
    }
}
