/*
 * Base of the log parsers. Each log line arrives through receive, which moves the clock to the
 * line's leading stamp, if any, before handing it to process. Events go either to a timeline (older
 * pipeline, ended by a null event) or to a consumer (newer pipeline); endOfFile closes the stream
 * with a JVMTermination at the clock.
 */
package com.bravaza.censum.parser;

import com.bravaza.censum.event.jvm.JVMEvent;
import com.bravaza.censum.event.jvm.JVMTermination;
import com.bravaza.censum.io.GCLogListener;
import com.bravaza.censum.jvm.GCLogDiary;
import com.bravaza.censum.jvm.JVMEventsTimeLine;
import com.bravaza.censum.util.DateTimeStamp;

import java.util.function.Consumer;

public abstract class GCLogParser implements GCLogListener, Runnable {

    private final JVMEventsTimeLine timeLine;
    private final Consumer<JVMEvent> consumer;
    private GCLogDiary diary;
    private DateTimeStamp clock = new DateTimeStamp(0.0);

    protected GCLogParser(JVMEventsTimeLine timeLine) {
        this.timeLine = timeLine;
        this.consumer = null;
    }

    protected GCLogParser(GCLogDiary diary, Consumer<JVMEvent> consumer) {
        this.timeLine = null;
        this.diary = diary;
        this.consumer = consumer;
    }

    public abstract String getName();

    protected abstract boolean process(String line);

    @Override
    public void receive(String line) {
        DateTimeStamp stamp = Trace.leadingStamp(line);
        if (stamp != null) {
            setClock(stamp);
        }
        process(line);
    }

    @Override
    public void endOfFile() {
        record(new JVMTermination(getClock()));
        if (timeLine != null) {
            timeLine.addEvent(null);
        }
    }

    @Override
    public void setFileSize(long fileSize) {
    }

    @Override
    public void diary(GCLogDiary diary) {
        this.diary = diary;
    }

    protected GCLogDiary diary() {
        return diary;
    }

    /** Lines reach the parser through receive, so the thread has nothing to do. */
    @Override
    public void run() {
    }

    protected void record(JVMEvent event) {
        if (consumer != null) {
            consumer.accept(event);
        } else if (timeLine != null) {
            timeLine.addEvent(event);
        }
    }

    protected DateTimeStamp getClock() {
        return clock;
    }

    protected void setClock(DateTimeStamp stamp) {
        this.clock = stamp;
    }
}
