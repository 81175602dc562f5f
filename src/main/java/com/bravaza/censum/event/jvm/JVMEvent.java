/*
 * Base of every event a parser emits: when it happened and how long it took, in seconds. An event
 * hands itself to a query through execute, which each subclass points at the query's matching
 * record overload, and to a SinkPoint through writeTo.
 */
package com.bravaza.censum.event.jvm;

import com.bravaza.censum.query.Query;
import com.bravaza.censum.util.DateTimeStamp;
import com.selledor.epump.Event;
import com.selledor.epump.SinkPoint;

public abstract class JVMEvent implements Event {

    private final DateTimeStamp dateTimeStamp;
    private final double duration;

    public JVMEvent(final DateTimeStamp dateTimeStamp, final double duration) {
        this.dateTimeStamp = dateTimeStamp;
        this.duration = duration;
    }

    public DateTimeStamp getDateTimeStamp() {
        return dateTimeStamp;
    }

    public double getDuration() {
        return duration;
    }

    public abstract void execute(Query query);

    @Override
    public void writeTo(SinkPoint sinkPoint) {
        sinkPoint.accept(this);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "@" + dateTimeStamp + " " + duration;
    }
}
