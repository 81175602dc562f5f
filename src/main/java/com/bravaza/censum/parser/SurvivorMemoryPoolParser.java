/*
 * Reads the tenuring distribution (PrintTenuringDistribution): a "Desired survivor size N bytes,
 * new threshold T (max M)" line followed by one "- age A: bytes, total" line per age. The record
 * is emitted as a SurvivorRecord once a line that is not an age line follows, or at end of file.
 */
package com.bravaza.censum.parser;

import com.bravaza.censum.event.jvm.JVMEvent;
import com.bravaza.censum.event.jvm.SurvivorRecord;
import com.bravaza.censum.jvm.GCLogDiary;
import com.bravaza.censum.jvm.JVMEventsTimeLine;

import java.util.function.Consumer;

public class SurvivorMemoryPoolParser extends GCLogParser {

    static final ParseRule DESIRED = new ParseRule("Desired survivor size (\\d+) bytes, new threshold (\\d+) \\(max (\\d+)\\)");
    static final ParseRule AGE = new ParseRule("^- age +(\\d+): +(\\d+) bytes, +(\\d+) total");

    protected SurvivorRecord open;

    public SurvivorMemoryPoolParser(JVMEventsTimeLine timeLine) {
        super(timeLine);
    }

    public SurvivorMemoryPoolParser(GCLogDiary diary, Consumer<JVMEvent> consumer) {
        super(diary, consumer);
    }

    @Override
    public String getName() {
        return "SurvivorMemoryPoolParser";
    }

    @Override
    protected boolean process(String line) {
        Trace t;
        if (open != null && (t = AGE.parse(line)) != null) {
            open.addBytesAtAge((int) t.getLongGroup(1), t.getLongGroup(2));
            return true;
        }
        close();
        if ((t = DESIRED.parse(line)) != null) {
            open = new SurvivorRecord(getClock(), t.getLongGroup(1), (int) t.getLongGroup(2), (int) t.getLongGroup(3));
            return true;
        }
        return false;
    }

    protected void close() {
        if (open != null) {
            record(open);
            open = null;
        }
    }

    @Override
    public void endOfFile() {
        close();
        super.endOfFile();
    }
}
