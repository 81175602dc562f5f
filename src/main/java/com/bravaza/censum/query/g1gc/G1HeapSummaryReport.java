/*
 * Extends the base heap summary with G1-only counters: initial marks, aborted concurrent marks,
 * to-space exhaustion, and collections with no application time between them. It also tracks the
 * peak allocation rate. Both pause entry points pass the event to the base class first and then
 * update the peak rate. The end of the last pause is kept between calls, so pauses must arrive in
 * time order.
 */
package com.bravaza.censum.query.g1gc;

import com.bravaza.censum.event.GarbageCollectionTypes;
import com.bravaza.censum.query.HeapSummaryReport;
import com.bravaza.censum.util.DateTimeStamp;

import java.util.logging.Logger;

public class G1HeapSummaryReport extends HeapSummaryReport {
    private static final Logger LOGGER = Logger.getLogger(G1HeapSummaryReport.class.getName());

    private int initialMarkCount = 0;
    private int concurrentMarkAbortedCount = 0;
    private double endOfLastCollection = 0.0;
    private double maxBytesAllocatedPerSecond = 0.0;
    private int toSpaceExhaustedCount = 0;
    private int backToBackCollections = 0;
    
    public String getName() {
        return "G1GC Heap Summary";
    }
    
    /**
     * The rate is the allocated amount divided by the time since the previous pause ended:
     * previous end 5.0, this start 7.0 and 1000 allocated gives 500. G1HeapSummary passes
     * kilobytes here. Zero application time counts a back-to-back collection instead. A negative
     * interval gives a negative rate, which never raises the peak because it starts at 0.
     */
    private void recordAllocationRate(final DateTimeStamp timeOfInvocation, final double pauseTime, final long bytesAllocated) {
        try {
            final double applicationTime = timeOfInvocation.getTimeStamp() - endOfLastCollection;
            // floating point division does not throw on a zero interval
            if (applicationTime == 0.0) {
                backToBackCollections++;
            } else {
                final double currentAllocationRate = bytesAllocated / applicationTime;
                if (currentAllocationRate > maxBytesAllocatedPerSecond)
                    maxBytesAllocatedPerSecond = currentAllocationRate;
            }
        } catch (ArithmeticException ae) {
            backToBackCollections++;
        }
        // Runs on every path, so the next interval is measured from the end of this pause.
        endOfLastCollection = timeOfInvocation.getTimeStamp() + pauseTime;
    }

    public void recordGCPauseEvent(GarbageCollectionTypes collector,
            DateTimeStamp timeOfInvocation, double pauseTime,
            long bytesAllocated, long bytesRecovered, boolean toSpaceExhausted,
            double fullPause) {
        super.recordGCPauseEvent(collector, timeOfInvocation, pauseTime, bytesAllocated, bytesRecovered, fullPause);
        recordAllocationRate(timeOfInvocation, pauseTime, bytesAllocated);
        if (toSpaceExhausted)
            toSpaceExhaustedCount++;
    }

    /**
     * Same as recordGCPauseEvent, but without the to-space exhaustion count.
     */
    public void recordFullGCPauseEvent(GarbageCollectionTypes collector,
            DateTimeStamp timeOfInvocation, double pauseTime,
            long bytesAllocated, long bytesRecovered, double fullPause) {
        super.recordGCPauseEvent(collector, timeOfInvocation, pauseTime, bytesAllocated, bytesRecovered, fullPause);
        recordAllocationRate(timeOfInvocation, pauseTime, bytesAllocated);
    }

    @Override
    public void recordConcurrentGCEvent(GarbageCollectionTypes collector,
            DateTimeStamp timeOfInvocation, double cpuDuration, double duration) {
        super.recordConcurrentGCEvent(collector, timeOfInvocation, cpuDuration, duration);
    }

    @Override
    public void recordConcurrentPhasePauseEvent(GarbageCollectionTypes collector,
            DateTimeStamp timeOfInvocation, double duration, long kBytesAllocated, long kBytesRecovered) {
        super.recordConcurrentPhasePauseEvent(collector, timeOfInvocation, duration, kBytesAllocated, kBytesRecovered);
    }

    public void recordInitialMarkEvent() {
        initialMarkCount++;
    }

    /**
     * Only the count is kept; the timestamp is not used.
     */
    public void recordConcurrentMarkAborted(final DateTimeStamp dateTimeStamp) {
        concurrentMarkAbortedCount++;
    }

    public int getConcurrentMarkStackResetForOverflowCount() {
        return super.
            getPauseEventSummary(GarbageCollectionTypes.G1ConcurrentMarkResetForOverflow).
            getInvocationCount();
    }

    public int getConcurrentMarkAbortedCount() {
        return concurrentMarkAbortedCount;
    }

    @Override
    public double getMaxBytesAllocatedPerSecond() {
        return maxBytesAllocatedPerSecond;
    }
    
    /**
     * Divides by 1 when there are no young collections, so 3 mixed and 0 young gives 3.0 rather
     * than an error, while 3 mixed and 12 young gives 0.25.
     */
    public double getMixedToYoungRatio() {
        final int numberOfMixedInvocations = super.
                getPauseEventSummary(GarbageCollectionTypes.Mixed).
                getInvocationCount();
        final int numberOfYoungInvocations = super.
                getPauseEventSummary(GarbageCollectionTypes.Young).
                getInvocationCount();
        return ((double)numberOfMixedInvocations) /
                ((numberOfYoungInvocations == 0) ? 1L : numberOfYoungInvocations);
    }

    public int getToSpaceExhaustedCount() {
        return toSpaceExhaustedCount;
    }

    public int getInitialMarkCount() {
        return initialMarkCount;
    }

    public int getBackToBackCollections() {
        return backToBackCollections;
    }
}
