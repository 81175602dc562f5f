/*
 * Reads the CMS free-list statistics (PrintFLSStatistics): the "Statistics for
 * BinaryTreeDictionary:" block with total free space, max chunk size, number of blocks, average
 * block size and tree height. The last complete block is kept for the pause it belongs to, which
 * takes it with take().
 */
package com.bravaza.censum.parser;

import com.bravaza.censum.event.generational.BinaryTreeDictionary;
import com.bravaza.censum.event.jvm.JVMEvent;
import com.bravaza.censum.jvm.GCLogDiary;
import com.bravaza.censum.jvm.JVMEventsTimeLine;

import java.util.function.Consumer;

public class CMSTenuredPoolParser extends GCLogParser {

    static final ParseRule FIELD = new ParseRule("^(Total Free Space|Max\\s+Chunk Size|Number of Blocks|Av\\.\\s+Block\\s+Size|Tree\\s+Height): (\\d+)");

    private final long[] fields = new long[5];
    private int filled;
    private BinaryTreeDictionary latest;

    public CMSTenuredPoolParser(JVMEventsTimeLine timeLine) {
        super(timeLine);
    }

    public CMSTenuredPoolParser(GCLogDiary diary, Consumer<JVMEvent> consumer) {
        super(diary, consumer);
    }

    @Override
    public String getName() {
        return "CMSTenuredPoolParser";
    }

    @Override
    protected boolean process(String line) {
        if (line.startsWith("Statistics for BinaryTreeDictionary") || line.startsWith("-----")) {
            filled = 0;
            return true;
        }
        Trace t = FIELD.parse(line);
        if (t == null) {
            return false;
        }
        fields[filled++ % 5] = t.getLongGroup(2);
        if (filled == 5) {
            latest = new BinaryTreeDictionary(fields[0], fields[1], (int) fields[2], fields[3], (int) fields[4]);
        }
        return true;
    }

    /** The latest complete statistics block, null when none came since the last take. */
    BinaryTreeDictionary take() {
        BinaryTreeDictionary dictionary = latest;
        latest = null;
        return dictionary;
    }
}
