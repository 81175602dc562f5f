/*
 * Declares an abstract query that takes ParNew events through process rather than record. It
 * tracks the first and last collection timestamps to report the span of log it has seen.
 */
package com.bravaza.censum.query;

import com.bravaza.censum.event.generational.ParNew;
import com.bravaza.censum.util.DateTimeStamp;

public abstract class TLABQuery<T extends Report> extends Query {

    public static final String NAME = "TLAB Query";

    public void process(ParNew event) {}


    private DateTimeStamp timeOfFirstCollection = new DateTimeStamp(0.0);

    private DateTimeStamp timeOfLastCollection;

    public void timeOfCollectionEvent(DateTimeStamp dateTimeStamp) {
        // The first event fixes the start, but only while it is still zero.
        if (timeOfFirstCollection.getTimeStamp() == 0) {
            timeOfFirstCollection = dateTimeStamp;
        }
        timeOfLastCollection = dateTimeStamp;
    }

    public double getLogDuration() {
        if (timeOfLastCollection == null) return 0.0;
        return timeOfLastCollection.minus(timeOfFirstCollection);
    }

    public long getLogDurationInMinutes() {
        // Zero until an event arrives; the cast truncates the minute span.
        if (timeOfLastCollection == null) return 0L;
        return (long)timeOfLastCollection.timeSpanInMinutes(timeOfFirstCollection);
    }

}
