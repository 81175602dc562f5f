/*
 * Time for which application threads were stopped at a safepoint; gcPause tells whether a
 * collection ran in that stop.
 */
package com.bravaza.censum.event.jvm;

import com.bravaza.censum.query.JVMEventQuery;
import com.bravaza.censum.query.Query;
import com.bravaza.censum.util.DateTimeStamp;

public class ApplicationStoppedTime extends JVMEvent {

    private final boolean gcPause;

    public ApplicationStoppedTime(DateTimeStamp timeStamp, double duration, boolean gcPause) {
        super(timeStamp, duration);
        this.gcPause = gcPause;
    }

    public boolean isGCPause() {
        return gcPause;
    }

    @Override
    public void execute(final Query query) {
        ((JVMEventQuery) query).record(this);
    }
}
