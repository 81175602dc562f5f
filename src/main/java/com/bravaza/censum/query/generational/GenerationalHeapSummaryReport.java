/*
 * Adds two figures to the base heap summary, both derived from the order and timing of pause
 * events. One is the highest allocation rate seen between collections. The other counts
 * collections that began no later than the previous pause ended. Both use the end time of the last
 * pause, which only recordGCPauseEvent moves.
 */
package com.bravaza.censum.query.generational;

import com.bravaza.censum.event.GarbageCollectionTypes;
import com.bravaza.censum.query.HeapSummaryReport;
import com.bravaza.censum.util.DateTimeStamp;

public class GenerationalHeapSummaryReport extends HeapSummaryReport {
    private double timeOfLastCollection = 0.0;
    private double maxBytesAllocatedPerSecond = 0.0;
    private int backToBackCollections = 0;

    public String getName() {
        return "Generational Heap Summary";
    }

    @Override
    public void recordGCPauseEvent(GarbageCollectionTypes collector, DateTimeStamp timeOfInvocation, double pauseTime, long bytesAllocated, long bytesRecovered, double fullPause) {
        super.recordGCPauseEvent(collector, timeOfInvocation, pauseTime, bytesAllocated, bytesRecovered, fullPause);

        // Application time runs from the end of the previous pause to the start of this one.
        // Example: a pause at 10.0 lasting 0.5 ends at 10.5, and the next at 12.5 with 4,000,000
        // bytes allocated gives 2.0 and a rate of 2,000,000 per timestamp unit.
        double applicationTime = timeOfInvocation.getTimeStamp() - timeOfLastCollection;
        if (applicationTime > 0) {
            double currentAllocationRate = bytesAllocated / applicationTime;
            if (currentAllocationRate > maxBytesAllocatedPerSecond) {
                maxBytesAllocatedPerSecond = currentAllocationRate;
            }
        } else {
            // A zero or negative gap leaves no time to divide by, so the event is counted here
            // instead of producing a rate.
            backToBackCollections++;
        }
        
        // The next gap is measured from the end of this pause, not its start.
        timeOfLastCollection = timeOfInvocation.getTimeStamp() + pauseTime;
    }

    @Override
    public void recordConcurrentGCEvent(GarbageCollectionTypes collector, DateTimeStamp timeOfInvocation, double cpuDuration, double duration) {
        super.recordConcurrentGCEvent(collector, timeOfInvocation, cpuDuration, duration);
    }

    public void recordConcurrentPhasePauseEvent(GarbageCollectionTypes collector, DateTimeStamp timeOfInvocation, double duration){
    	// Forwards zero for the two trailing values the base method takes, and does not move the
    	// last-collection time.
    	super.recordConcurrentPhasePauseEvent(collector, timeOfInvocation, duration, 0, 0);
    }
    
    @Override
    public double getMaxBytesAllocatedPerSecond() {
        return maxBytesAllocatedPerSecond;
    }

    public int getBackToBackCollections() {
        return backToBackCollections;
    }
}
