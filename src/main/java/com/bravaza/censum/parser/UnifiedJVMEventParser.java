/*
 * Reads the safepoint records of unified logs (-Xlog:safepoint): the JDK 17 one-line form
 * 'Safepoint "op", Time since last: N ns, Reaching safepoint: N ns, At safepoint: N ns, Total: N ns'
 * and the JDK 9-16 "Total time for which application threads were stopped" and "Application time"
 * lines. Emits ApplicationRunTime and ApplicationStoppedTime in seconds. As in JVMEventParser, a
 * stop counts as a GC pause when a "GC(N) Pause" line came after the previous stop.
 */
package com.bravaza.censum.parser;

import com.bravaza.censum.event.jvm.ApplicationRunTime;
import com.bravaza.censum.event.jvm.ApplicationStoppedTime;
import com.bravaza.censum.event.jvm.JVMEvent;
import com.bravaza.censum.jvm.Decorators;
import com.bravaza.censum.jvm.GCLogDiary;

import java.util.function.Consumer;

public class UnifiedJVMEventParser extends GCLogParser implements Tokens {

    /** Groups: 1 time since last, 2 reaching safepoint, 3 total, all in nanoseconds. */
    static final ParseRule SAFEPOINT = new ParseRule("^Safepoint \"[^\"]*\", Time since last: (\\d+) ns, "
            + "Reaching safepoint: (\\d+) ns, (?:Cleanup: \\d+ ns, )?At safepoint: \\d+ ns, Total: (\\d+) ns");
    static final ParseRule GC_PAUSE = new ParseRule("^GC\\(\\d+\\) Pause ");

    private boolean collectionSinceLastStop;

    public UnifiedJVMEventParser(GCLogDiary diary, Consumer<JVMEvent> consumer) {
        super(diary, consumer);
    }

    @Override
    public String getName() {
        return "JVMEventParser";
    }

    @Override
    protected boolean process(String line) {
        Decorators decorators = new Decorators(line);
        if (decorators.found()) {
            setClock(decorators.getDateTimeStamp());
        }
        String message = decorators.getMessage();
        Trace t;
        if (GC_PAUSE.parse(message) != null) {
            collectionSinceLastStop = true;
            return false;
        }
        if ((t = SAFEPOINT.parse(message)) != null) {
            record(new ApplicationRunTime(getClock(), t.getLongGroup(1) / 1e9));
            stopped(t.getLongGroup(3) / 1e9);
        } else if ((t = JVMEventParser.STOPPED.parse(message)) != null) {
            stopped(t.getDoubleGroup(1));
        } else if ((t = JVMEventParser.RUNNING.parse(message)) != null) {
            record(new ApplicationRunTime(getClock(), t.getDoubleGroup(1)));
        } else {
            return false;
        }
        return true;
    }

    private void stopped(double seconds) {
        record(new ApplicationStoppedTime(getClock(), seconds, collectionSinceLastStop));
        collectionSinceLastStop = false;
    }
}
