/*
 * Defines an abstract, typed query over generational collector events (young, full, system and
 * concurrent CMS phases). Each event is delivered through an empty record overload that subclasses
 * override selectively. It also remembers the first and last collection timestamps it is given and
 * reports the elapsed log span from them, returning zero until a collection has been seen.
 */
package com.bravaza.censum.query;

import com.bravaza.censum.event.generational.AbortablePreClean;
import com.bravaza.censum.event.generational.CMSRemark;
import com.bravaza.censum.event.generational.ConcurrentMark;
import com.bravaza.censum.event.generational.ConcurrentModeFailure;
import com.bravaza.censum.event.generational.ConcurrentModeInterrupted;
import com.bravaza.censum.event.generational.ConcurrentPreClean;
import com.bravaza.censum.event.generational.ConcurrentReset;
import com.bravaza.censum.event.generational.ConcurrentSweep;
import com.bravaza.censum.event.generational.DefNew;
import com.bravaza.censum.event.generational.FullGC;
import com.bravaza.censum.event.generational.InitialMark;
import com.bravaza.censum.event.generational.PSFullGC;
import com.bravaza.censum.event.generational.PSYoungGen;
import com.bravaza.censum.event.generational.ParNew;
import com.bravaza.censum.event.generational.ParNewPromotionFailed;
import com.bravaza.censum.event.generational.SystemGC;
import com.bravaza.censum.event.generational.YoungGC;
import com.bravaza.censum.util.DateTimeStamp;

public abstract class GenerationalHeapQuery<T extends Report> extends Query<T> {

    /**
     * A zero timestamp here means no collection has been recorded yet.
     */
    private DateTimeStamp timeOfFirstCollection = new DateTimeStamp(0.0);
    /**
     * Stays null until timeOfCollectionEvent runs, and the duration methods test for that.
     */
    private DateTimeStamp timeOfLastCollection;

    public static final String NAME = "Generational Heap Query";

    @Override
    public String getName() { return NAME; }

    public void record(InitialMark event) {}

    public void record(ConcurrentMark event) {}

    public void record(ConcurrentPreClean event) {}

    public void record(AbortablePreClean event) {}

    public void record(CMSRemark event) {}

    public void record(ConcurrentReset event) {}

    public void record(ConcurrentSweep event) {}

    public void record(FullGC event) {}

    public void record(PSFullGC event) {}

    public void record(SystemGC event) {}

    public void record(ConcurrentModeFailure event) {}

    public void record(ConcurrentModeInterrupted event) {}

    public void record(DefNew event) {}

    public void record(ParNew event) {}

    public void record(ParNewPromotionFailed event) {}

    public void record(PSYoungGen event) {}

    public void record(YoungGC event) {}

    public void timeOfCollectionEvent(DateTimeStamp dateTimeStamp) {
        // The start is taken from the first event only while it is still zero; an event stamped
        // zero leaves the start open for the next one.
        if (timeOfFirstCollection.getTimeStamp() == 0) {
            timeOfFirstCollection = dateTimeStamp;
        }
        timeOfLastCollection = dateTimeStamp;
    }

    public double getLogDuration() {
        // With no event yet, this reports a zero span instead of subtracting from null.
        if (timeOfLastCollection == null) return 0.0;
        return timeOfLastCollection.minus(timeOfFirstCollection);
    }

    public long getLogDurationInMinutes() {
        if (timeOfLastCollection == null) return 0L;
        // The cast truncates the minute span from DateTimeStamp toward zero, so 2.9 minutes gives
        // 2.
        return (long)timeOfLastCollection.timeSpanInMinutes(timeOfFirstCollection);
    }
}
