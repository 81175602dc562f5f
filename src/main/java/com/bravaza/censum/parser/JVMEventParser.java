/*
 * Reads the JVM's own records of stopped and running time (PrintGCApplicationStoppedTime,
 * PrintGCApplicationConcurrentTime) and the per-safepoint statistics lines
 * (PrintSafepointStatistics), emitting ApplicationStoppedTime, ApplicationRunTime and Safepoint
 * events. Safepoint times are kept in milliseconds, as printed. A stop counts as a GC pause when a
 * collection line came after the previous stop.
 */
package com.bravaza.censum.parser;

import com.bravaza.censum.event.jvm.ApplicationRunTime;
import com.bravaza.censum.event.jvm.ApplicationStoppedTime;
import com.bravaza.censum.event.jvm.JVMEvent;
import com.bravaza.censum.event.jvm.Safepoint;
import com.bravaza.censum.jvm.GCLogDiary;
import com.bravaza.censum.jvm.JVMEventsTimeLine;

import java.util.function.Consumer;

public class JVMEventParser extends GCLogParser implements Tokens {

    static final ParseRule STOPPED = new ParseRule("Total time for which application threads were stopped: (" + DECIMAL
            + ") seconds(?:, Stopping threads took: (" + DECIMAL + ") seconds)?");
    static final ParseRule RUNNING = new ParseRule("Application time: (" + DECIMAL + ") seconds");
    /** Groups: 1 uptime, 2 operation, 3-5 thread counts, 6-10 spin, block, sync, cleanup and vmop in ms. */
    static final ParseRule SAFEPOINT = new ParseRule("^(" + DECIMAL + "): (\\S+)\\s+\\[\\s*(\\d+)\\s+(\\d+)\\s+(\\d+)\\s*\\]\\s+"
            + "\\[\\s*(\\d+)\\s+(\\d+)\\s+(\\d+)\\s+(\\d+)\\s+(\\d+)\\s*\\]");

    private boolean collectionSinceLastStop;

    public JVMEventParser(JVMEventsTimeLine timeLine) {
        super(timeLine);
    }

    public JVMEventParser(GCLogDiary diary, Consumer<JVMEvent> consumer) {
        super(diary, consumer);
    }

    @Override
    public String getName() {
        return "JVMEventParser";
    }

    @Override
    protected boolean process(String line) {
        Trace t;
        if (line.contains("[GC") || line.contains("[Full GC")) {
            collectionSinceLastStop = true;
        }
        if ((t = STOPPED.parse(line)) != null) {
            record(new ApplicationStoppedTime(getClock(), t.getDoubleGroup(1), collectionSinceLastStop));
            collectionSinceLastStop = false;
        } else if ((t = RUNNING.parse(line)) != null) {
            record(new ApplicationRunTime(getClock(), t.getDoubleGroup(1)));
        } else if ((t = SAFEPOINT.parse(line)) != null) {
            record(new Safepoint(getClock(), t.getGroup(2), (int) t.getLongGroup(3), (int) t.getLongGroup(4), (int) t.getLongGroup(5),
                    t.getLongGroup(6), t.getLongGroup(7), t.getLongGroup(8), t.getLongGroup(9), t.getLongGroup(10)));
        } else {
            return false;
        }
        return true;
    }
}
