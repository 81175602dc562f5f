/*
 * Collects JVM safepoint timings into a single SafePointReport. accept hands each event back
 * through writeTo, which calls the process overload matching the event's type. Each overload
 * records the event's timestamp and duration in the report. The report is created once with the
 * query and grows with every event, so one query instance accumulates one stream of events.
 */
package com.bravaza.censum.query.jvm;

import com.bravaza.censum.event.jvm.ApplicationConcurrentTime;
import com.bravaza.censum.event.jvm.ApplicationRunTime;
import com.bravaza.censum.event.jvm.ApplicationStoppedTime;
import com.bravaza.censum.query.JVMEventQuery;
import com.bravaza.censum.query.Query;
import com.selledor.epump.Event;

import java.util.Collection;
import java.util.Collections;

public class SafePointQuery extends JVMEventQuery<SafePointReport> {

    /**
     * report() returns this same instance rather than a copy, so callers holding it see later
     * additions.
     */
    SafePointReport report = new SafePointReport();

    @Override
    public SafePointReport report() {
        return report;
    }

    public Collection<? extends Query<?>> getSubQueries() {
        return Collections.emptyList();
    }

    @Override
    public String getName() {
        return "Safe Pointing";
    }

    @Override
    public void accept(Event event) {
        // Double dispatch: the event's own writeTo picks which process overload below receives it.
        event.writeTo(this);
    }

    @Override
    public void process(ApplicationConcurrentTime event) {
        report.addApplicationConcurrentTime(event.getDateTimeStamp().getTimeStamp(), event.getDuration());
    }

    @Override
    public void process(ApplicationStoppedTime event){
        // Stopped time is split by isGCPause. Both branches raise the report's total stopped time,
        // but only the GC branch also raises its GC stopped total.
        if (event.isGCPause()) {
            report.addGCSafePoint(event.getDateTimeStamp().getTimeStamp(), event.getDuration());
        } else {
            report.addSafePoint(event.getDateTimeStamp().getTimeStamp(), event.getDuration());
        }
    }

    @Override
    public void process(ApplicationRunTime event) {
        report.addApplicationRunTime(event.getDateTimeStamp().getTimeStamp(), event.getDuration());
    }
}
