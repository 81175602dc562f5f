/*
 * Routes JVM timing events into one GCSafePointReport, created with the query, so every record
 * call adds to the same report that report() returns. Each event contributes its timestamp and its
 * duration. Stopped-time events are split by whether they are GC pauses. The query has no
 * sub-queries.
 */
package com.bravaza.censum.query.jvm;

import com.bravaza.censum.event.jvm.ApplicationConcurrentTime;
import com.bravaza.censum.event.jvm.ApplicationRunTime;
import com.bravaza.censum.event.jvm.ApplicationStoppedTime;
import com.bravaza.censum.query.JVMEventQuery;
import com.bravaza.censum.query.Query;

import java.util.Collection;
import java.util.Collections;

public class GCSafepointQuery extends JVMEventQuery<GCSafePointReport>{

    GCSafePointReport report = new GCSafePointReport();
    
    @Override
    public GCSafePointReport report() {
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
    public void record(ApplicationConcurrentTime event) {
        report.addApplicationConcurrentTime(event.getDateTimeStamp().getTimeStamp(),event.getDuration());
    }
 
    @Override
    public void record(ApplicationStoppedTime event) {
        // GC pauses go to the GC series and raise both stopped totals. Other stops go only to the
        // plain safepoint series and the overall total.
        if (event.isGCPause()) {
            report.addGCSafePoint(event.getDateTimeStamp().getTimeStamp(),event.getDuration());
        } else {
            report.addSafePoint(event.getDateTimeStamp().getTimeStamp(),event.getDuration());
        }
    }

    @Override
    public void record(ApplicationRunTime event) {
        report.addApplicationRunTime(event.getDateTimeStamp().getTimeStamp(),event.getDuration());
    }
}
