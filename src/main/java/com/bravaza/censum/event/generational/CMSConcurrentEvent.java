/*
 * A concurrent phase of the CMS cycle, with the CPU time it used and its wall-clock duration.
 */
package com.bravaza.censum.event.generational;

import com.bravaza.censum.event.GCCause;
import com.bravaza.censum.event.GarbageCollectionTypes;
import com.bravaza.censum.util.DateTimeStamp;

public abstract class CMSConcurrentEvent extends GenerationalGCEvent {

    private final double cpuTime;

    protected CMSConcurrentEvent(DateTimeStamp timeStamp, GarbageCollectionTypes type, double cpuTime, double wallClockTime) {
        super(timeStamp, type, GCCause.GCCAUSE_NOT_SET, wallClockTime);
        this.cpuTime = cpuTime;
    }

    public double getCpuTime() {
        return cpuTime;
    }
}
