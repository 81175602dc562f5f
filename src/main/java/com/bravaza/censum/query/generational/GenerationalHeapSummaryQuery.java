/*
 * Routes each generational GC event to one shared summary report, with the report call chosen by
 * event kind. Stop-the-world collections go through summarize. The CMS initial-mark and remark
 * pauses are recorded as concurrent-phase pauses, and the concurrent phases record CPU time and
 * duration. summarize keeps the heap occupancy left by the previous collection, so events must
 * arrive in log order for the allocated-byte figures to hold. report() returns the same object
 * that has been filled so far.
 */
package com.bravaza.censum.query.generational;

import com.bravaza.censum.event.generational.AbortablePreClean;
import com.bravaza.censum.event.generational.CMSConcurrentEvent;
import com.bravaza.censum.event.generational.CMSRemark;
import com.bravaza.censum.event.generational.ConcurrentMark;
import com.bravaza.censum.event.generational.ConcurrentModeFailure;
import com.bravaza.censum.event.generational.ConcurrentModeInterrupted;
import com.bravaza.censum.event.generational.ConcurrentPreClean;
import com.bravaza.censum.event.generational.ConcurrentReset;
import com.bravaza.censum.event.generational.ConcurrentSweep;
import com.bravaza.censum.event.generational.DefNew;
import com.bravaza.censum.event.generational.FullGC;
import com.bravaza.censum.event.generational.GenerationalGCPauseEvent;
import com.bravaza.censum.event.generational.InitialMark;
import com.bravaza.censum.event.generational.PSFullGC;
import com.bravaza.censum.event.generational.PSYoungGen;
import com.bravaza.censum.event.generational.ParNew;
import com.bravaza.censum.event.generational.ParNewPromotionFailed;
import com.bravaza.censum.event.generational.SystemGC;
import com.bravaza.censum.event.generational.YoungGC;
import com.bravaza.censum.query.GenerationalHeapQuery;

public class GenerationalHeapSummaryQuery extends GenerationalHeapQuery<GenerationalHeapSummaryReport> {
    private GenerationalHeapSummaryReport report = new GenerationalHeapSummaryReport();
    /**
     * Starts at zero, so the first collection counts its whole pre-collection occupancy as
     * allocated.
     */
    private long previousOccupancyAfterCollection = 0L;

    private void summarize(GenerationalGCPauseEvent collection) {
        // Allocated bytes are the heap growth since the previous collection ended; recovered bytes
        // are what this collection freed.
        long bytesAllocated = collection.getHeap().getOccupancyBeforeCollection() - previousOccupancyAfterCollection;
        long bytesRecovered = (collection.getHeap().getOccupancyBeforeCollection() - collection.getHeap().getOccupancyAfterCollection());

        // A negative allocation means occupancy fell between collections, and that drop moves into
        // recovered. Example: previous after 300, now before 250 and after 100 gives allocated
        // -50, then recovered 150 + 50 = 200 and allocated 0.
        if (bytesAllocated < 0) {
            bytesRecovered -= bytesAllocated;
            bytesAllocated = 0;
        }
        
        // A collection that left the heap larger moves its growth into allocated. Example:
        // previous after 100, now before 400 and after 450 gives recovered -50, then allocated 300
        // + 50 = 350 and recovered 0.
        if (bytesRecovered < 0) {
            bytesAllocated -= bytesRecovered;
            bytesRecovered = 0;
        }
        
        // Must come after both corrections and before the next event, because it becomes the next
        // baseline.
        previousOccupancyAfterCollection = collection.getHeap().getOccupancyAfterCollection();

        // The last argument carries the pause duration only for full collections and is zero
        // otherwise.
        report.recordGCPauseEvent(collection.getGarbageCollectionType(),
                collection.getDateTimeStamp(),
                collection.getDuration(),
                bytesAllocated,
                bytesRecovered,
                collection.isFull()?collection.getDuration():0);
    }
    
    
    /**
     * Leaves the occupancy baseline untouched, so these pauses do not change later allocation
     * figures.
     */
    public void summarizeCMSPausesEvent(GenerationalGCPauseEvent collection) {

        report.recordConcurrentPhasePauseEvent(collection.getGarbageCollectionType(), 
        		collection.getDateTimeStamp(), 
        		collection.getDuration());
    }

    private void summarizeConcurrentEvent(CMSConcurrentEvent collection) {
        report.recordConcurrentGCEvent(collection.getGarbageCollectionType(),
                collection.getDateTimeStamp(),
                collection.getCpuTime(),
                collection.getDuration());
    }

    @Override
    public void record(YoungGC collection) {
        summarize(collection);
    }

    @Override
    public void record(DefNew collection) {
        summarize(collection);
    }

    @Override
    public void record(ParNew collection) {
        summarize(collection);
    }

    @Override
    public void record(PSYoungGen collection) {
        summarize(collection);
    }

    @Override
    public void record(ParNewPromotionFailed collection) {
        summarize(collection);
    }

    @Override
	public void record(FullGC collection) {
        summarize(collection);
    }

    @Override
	public void record(PSFullGC collection) {
        summarize(collection);
    }

    @Override
    public void record(SystemGC collection) {
        summarize(collection);
    }
    
    @Override
    public void record(InitialMark collection) {
    	summarizeCMSPausesEvent(collection);
    }
    
    @Override
    public void record(CMSRemark collection){
    	summarizeCMSPausesEvent(collection);
    }
    
    /**
     * Concurrent mode failures and interruptions count as ordinary pause collections and move the
     * occupancy baseline.
     */
    @Override
    public void record(ConcurrentModeFailure collection) {
    	summarize(collection);
    }
    
    @Override
    public void record(ConcurrentModeInterrupted collection) {
        summarize(collection);
    }

    @Override
    public GenerationalHeapSummaryReport report() {
        return report;
    }

    @Override
    public void record(ConcurrentMark event) {
        summarizeConcurrentEvent(event);
    }

    @Override
    public void record(ConcurrentPreClean event) {
        summarizeConcurrentEvent(event);
    }

    @Override
    public void record(AbortablePreClean event) {
        summarizeConcurrentEvent(event);
    }

    @Override
    public void record(ConcurrentReset event) {
        summarizeConcurrentEvent(event);
    }

    @Override
    public void record(ConcurrentSweep event) {
        summarizeConcurrentEvent(event);
    }
}
