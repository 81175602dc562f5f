/*
 * Time for which application threads were stopped at a safepoint, with the part of it spent
 * stopping them; gcPause tells whether a collection ran in that stop.
 */
package com.bravaza.censum.event.jvm;

import com.bravaza.censum.query.JVMEventQuery;
import com.bravaza.censum.query.Query;
import com.bravaza.censum.util.DateTimeStamp;

public class ApplicationStoppedTime extends JVMEvent {

    private final double timeToStopThreads;
    private final boolean gcPause;

    public ApplicationStoppedTime(DateTimeStamp timeStamp, double duration, double timeToStopThreads, boolean gcPause) {
        super(timeStamp, duration);
        this.timeToStopThreads = timeToStopThreads;
        this.gcPause = gcPause;
    }

    public double getTimeToStopThreads() {
        return timeToStopThreads;
    }

    public boolean isGCPause() {
        return gcPause;
    }

    @Override
    public void execute(final Query query) {
        ((JVMEventQuery) query).record(this);
    }
}
