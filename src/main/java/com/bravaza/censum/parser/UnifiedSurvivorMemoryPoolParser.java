/*
 * Reads the tenuring distribution of unified logs (-Xlog:gc+age=trace): a "GC(N) Desired survivor
 * size B bytes, new threshold T (max threshold M)" line followed by one "GC(N) - age A: bytes,
 * total" line per age. The SurvivorRecord is emitted once another gc-tagged line follows, or at
 * end of file; lines of other tags (safepoint, ...) may come in between.
 */
package com.bravaza.censum.parser;

import com.bravaza.censum.event.jvm.JVMEvent;
import com.bravaza.censum.event.jvm.SurvivorRecord;
import com.bravaza.censum.jvm.Decorators;
import com.bravaza.censum.jvm.GCLogDiary;

import java.util.function.Consumer;

public class UnifiedSurvivorMemoryPoolParser extends SurvivorMemoryPoolParser {

    static final ParseRule DESIRED = new ParseRule("^(?:GC\\(\\d+\\) )?Desired survivor size (\\d+) bytes, new threshold (\\d+) \\(max (?:threshold )?(\\d+)\\)");
    static final ParseRule AGE = new ParseRule("^(?:GC\\(\\d+\\) )?- age +(\\d+): +(\\d+) bytes, +(\\d+) total");

    public UnifiedSurvivorMemoryPoolParser(GCLogDiary diary, Consumer<JVMEvent> consumer) {
        super(diary, consumer);
    }

    @Override
    protected boolean process(String line) {
        Decorators decorators = new Decorators(line);
        if (decorators.found()) {
            setClock(decorators.getDateTimeStamp());
        }
        String message = decorators.getMessage();
        Trace t;
        if (open != null && (t = AGE.parse(message)) != null) {
            open.addBytesAtAge((int) t.getLongGroup(1), t.getLongGroup(2));
            return true;
        }
        if (decorators.hasTag("gc")) {
            close();
        }
        if ((t = DESIRED.parse(message)) != null) {
            close();
            open = new SurvivorRecord(getClock(), t.getLongGroup(1), (int) t.getLongGroup(2), (int) t.getLongGroup(3));
            return true;
        }
        return false;
    }
}
