/*
 * What -XX:+PrintReferenceGC prints for one collection: for each kind of reference, when it was
 * processed, how many were found and how long it took, in seconds. A kind not printed stays at
 * time 0 with no references.
 */
package com.bravaza.censum.event;

import com.bravaza.censum.util.DateTimeStamp;

public class ReferenceGCSummary {

    private static final String[] KINDS = {"SoftReference", "WeakReference", "FinalReference", "PhantomReference", "JNI Weak Reference"};

    private final DateTimeStamp[] dateTimeStamps = new DateTimeStamp[KINDS.length];
    private final int[] counts = new int[KINDS.length];
    private final double[] pauseTimes = new double[KINDS.length];

    public ReferenceGCSummary() {
        java.util.Arrays.fill(dateTimeStamps, new DateTimeStamp(0.0));
    }

    /** Records a line such as [SoftReference, 12 refs, 0.0000327 secs]; an unknown kind is ignored. */
    public void add(String kind, DateTimeStamp dateTimeStamp, int count, double pauseTime) {
        int index = java.util.Arrays.asList(KINDS).indexOf(kind);
        if (index < 0) return;
        dateTimeStamps[index] = dateTimeStamp;
        counts[index] = count;
        pauseTimes[index] = pauseTime;
    }

    public DateTimeStamp getSoftReferenceDateTimeStamp() {
        return dateTimeStamps[0];
    }

    public int getSoftReferenceCount() {
        return counts[0];
    }

    public double getSoftReferencePauseTime() {
        return pauseTimes[0];
    }

    public DateTimeStamp getWeakReferenceDateTimeStamp() {
        return dateTimeStamps[1];
    }

    public int getWeakReferenceCount() {
        return counts[1];
    }

    public double getWeakReferencePauseTime() {
        return pauseTimes[1];
    }

    public DateTimeStamp getFinalReferenceDateTimeStamp() {
        return dateTimeStamps[2];
    }

    public int getFinalReferenceCount() {
        return counts[2];
    }

    public double getFinalReferencePauseTime() {
        return pauseTimes[2];
    }

    public DateTimeStamp getPhantomReferenceDateTimeStamp() {
        return dateTimeStamps[3];
    }

    public int getPhantomReferenceCount() {
        return counts[3];
    }

    public double getPhantomReferencePauseTime() {
        return pauseTimes[3];
    }

    public DateTimeStamp getJniWeakReferenceDateTimeStamp() {
        return dateTimeStamps[4];
    }

    public int getJniWeakReferenceCount() {
        return counts[4];
    }

    public double getJniWeakReferencePauseTime() {
        return pauseTimes[4];
    }
}
