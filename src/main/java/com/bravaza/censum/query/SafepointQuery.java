/*
 * Declares an abstract query for safepoint events, delivered to an empty record overload. It also
 * tracks the first and last collection timestamps it is given in order to report the log span.
 */
package com.bravaza.censum.query;

import com.bravaza.censum.event.jvm.Safepoint;
import com.bravaza.censum.util.DateTimeStamp;

public abstract class SafepointQuery<T extends Report> extends Query {

    public static final String NAME = "Safepoint Query";

    public void record(Safepoint event) {}


    private DateTimeStamp timeOfFirstCollection = new DateTimeStamp(0.0);

    private DateTimeStamp timeOfLastCollection;

    public void timeOfCollectionEvent(DateTimeStamp dateTimeStamp) {
        // A zero start means none has been recorded yet, and only then is it replaced.
        if (timeOfFirstCollection.getTimeStamp() == 0) {
            timeOfFirstCollection = dateTimeStamp;
        }
        timeOfLastCollection = dateTimeStamp;
    }

    public double getLogDuration() {
        // Zero before any event.
        if (timeOfLastCollection == null) return 0.0;
        return timeOfLastCollection.minus(timeOfFirstCollection);
    }

    public long getLogDurationInMinutes() {
        if (timeOfLastCollection == null) return 0L;
        return (long)timeOfLastCollection.timeSpanInMinutes(timeOfFirstCollection);
    }

}
