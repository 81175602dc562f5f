/*
 * Builds a heap summary report from recorded collection events. Subclasses feed pause, concurrent
 * and concurrent-phase pause events through the protected record methods. Each of these widens the
 * observed time window and adds to a per-collector GarbageCollectionSummary created on first use,
 * with pause and concurrent events kept in separate maps keyed by collector type. The public
 * methods sum those summaries across collectors and divide by the runtime window to give totals,
 * counts, rates and ratios.
 */
package com.bravaza.censum.query;

import com.bravaza.censum.event.GarbageCollectionTypes;
import com.bravaza.censum.util.DateTimeStamp;

import java.util.HashMap;
import java.util.Iterator;

public abstract class HeapSummaryReport implements Report {

    /**
     * Both start at zero; a zero first timestamp means no event has been recorded, so updateJVMAge
     * will replace it.
     */
    private DateTimeStamp timeOfFirstGC = new DateTimeStamp(0);
    private DateTimeStamp timeOfLastGC = new DateTimeStamp(0);

    /**
     * Each map holds at most one summary per collector type; entries are created lazily and never
     * removed.
     */
    private final HashMap<GarbageCollectionTypes, GarbageCollectionSummary> pauseEventSummaries;
    private final HashMap<GarbageCollectionTypes, GarbageCollectionSummary> concurrentEventSummaries;

    private int resizeEventCount;

    public HeapSummaryReport() {
        this.pauseEventSummaries = new HashMap<>();
        this.concurrentEventSummaries = new HashMap<>();
        resizeEventCount = 0;
    }

    /**
     * Every recorded event moves the end of the window, while the start is set only when it is
     * still zero.
     */
    private void updateJVMAge(DateTimeStamp timeOfInvocation) {
        if (timeOfFirstGC.getTimeStamp() == 0)  timeOfFirstGC = timeOfInvocation;
        timeOfLastGC = timeOfInvocation;
    }

    /**
     * Looks up the collector's summary and, on a miss, creates and stores an empty one, so later
     * calls for the same collector add to the same totals.
     */
    protected GarbageCollectionSummary getSummary(HashMap<GarbageCollectionTypes, GarbageCollectionSummary> summaries, GarbageCollectionTypes collector) {
        GarbageCollectionSummary summary = summaries.get(collector);
        if (summary == null) {
            summary = new GarbageCollectionSummary(this, collector);
            summaries.put(collector, summary);
        }
        return summary;
    }

    protected GarbageCollectionSummary getPauseEventSummary(GarbageCollectionTypes collector) {
        return getSummary(pauseEventSummaries, collector);
    }

    protected GarbageCollectionSummary getConcurrentEventSummary(GarbageCollectionTypes collector) {
        return getSummary(concurrentEventSummaries, collector);
    }

    protected void recordGCPauseEvent(GarbageCollectionTypes collector, DateTimeStamp timeOfInvocation, double pauseTime, long bytesAllocated, long bytesRecovered, double fullPause) {
        updateJVMAge(timeOfInvocation);
        // Pause events contribute no concurrent time, so those two slots are passed as zero.
        getPauseEventSummary(collector).invoked(timeOfInvocation, pauseTime, 0, 0, bytesAllocated, bytesRecovered, fullPause);
    }

    protected void recordConcurrentGCEvent(GarbageCollectionTypes collector, DateTimeStamp timeOfInvocation, double cpuDuration, double duration) {
        updateJVMAge(timeOfInvocation);
        // Concurrent events carry only CPU and wall time; the pause, allocation, recovery and
        // full-pause slots are zero.
        getConcurrentEventSummary(collector).invoked(timeOfInvocation, 0, cpuDuration, duration, 0, 0, 0);
    }

    protected void recordConcurrentPhasePauseEvent(GarbageCollectionTypes collector, DateTimeStamp timeOfInvocation, double duration, long kBytesAllocated, long kBytesRecovered) {
        updateJVMAge(timeOfInvocation);
        // These go to the pause map, so the durations count toward total pause time and the MMU,
        // and the allocated and recovered values join the allocation totals.
        getPauseEventSummary(collector).invoked(timeOfInvocation, duration, 0, 0, kBytesAllocated, kBytesRecovered, 0);
    }

    public boolean hasWarning() {return false;}

    /**
     * Only the pause map is checked, so a report with concurrent events alone still counts as
     * empty.
     */
    public boolean isEmpty() { return pauseEventSummaries.isEmpty(); }

    public double getRuntimeDuration() {
        // A start past the log-fragment threshold is subtracted; otherwise the window is measured
        // from zero. With the threshold of 18000, a first stamp of 20000 and a last of 80000 give
        // 60000, while a first of 5000 and a last of 80000 give 80000.
        return timeOfLastGC.getTimeStamp() - (
            (timeOfFirstGC.getTimeStamp() > LOG_FRAGMENT_THRESHOLD_IN_MILLIS) ? timeOfFirstGC.getTimeStamp() : 0);
    }

    public int pauseInvocationCount() {
        Iterator<GarbageCollectionSummary> iterator = pauseEventSummaries.values().iterator();
        int invocationCount = 0;
        while (iterator.hasNext()) invocationCount += iterator.next().getInvocationCount();
        return invocationCount;
    }

    public int concurrentCycleInvocationCount() {
        int invocationCount = 0;
        // Counts concurrent cycles as the number of InitialMark pause events recorded.
        GarbageCollectionSummary summary = pauseEventSummaries.get(GarbageCollectionTypes.InitialMark);
        if (summary != null) invocationCount = summary.getInvocationCount();
        return invocationCount;
    }

    public int concurrentPhaseInvocationCount() {
        int invocationCount = 0;
        for (GarbageCollectionSummary summary : concurrentEventSummaries.values()) {
            invocationCount += summary.getInvocationCount();
        }
        return invocationCount;
    }

    public Iterator<GarbageCollectionSummary> pauseEventsIterator() {
        return pauseEventSummaries.values().iterator();
    }

    public Iterator<GarbageCollectionSummary> concurrentEventsIterator() {
        return concurrentEventSummaries.values().iterator();
    }

    public int getNumberOfDifferentPauseCollectionTypes() {
        return pauseEventSummaries.size();
    }

    public int getNumberOfDifferentConcurrentCollectionTypes() {
        return concurrentEventSummaries.size();
    }

    public double getKBytesAllocated() {
        Iterator<GarbageCollectionSummary> iterator = pauseEventSummaries.values().iterator();
        double bytesAllocated = 0;
        while (iterator.hasNext()) bytesAllocated += iterator.next().getTotalBytesAllocated();
        return bytesAllocated;
    }

    public abstract double getMaxBytesAllocatedPerSecond();

    public double getBytesRecovered() {
        double bytesRecovered = 0;
        for (GarbageCollectionSummary event : pauseEventSummaries.values()) {
            bytesRecovered += event.getTotalBytesRecovered();
        }
        return bytesRecovered;
    }

    public double totalPauseTime() {
        double pauseTime = 0;
        for (GarbageCollectionSummary event : pauseEventSummaries.values()) {
            pauseTime += event.getTotalPauseTime();
        }
        return pauseTime;
    }

    public double totalConcurrentTime() {
        double concurrentTime = 0;
        for (GarbageCollectionSummary event : concurrentEventSummaries.values()) {
            concurrentTime += event.getTotalConcurrentTime();
        }
        return concurrentTime;
    }

    public double getTotalConcurrentCPUTime() {
        double concurrentCPUTime = 0.0;
        for (GarbageCollectionSummary summary : concurrentEventSummaries.values()) {
            concurrentCPUTime += summary.getTotalConcurrentCPUTime();
        }
        return concurrentCPUTime;
    }

    public double fullGCPauseTime() {
        double fullPause = 0;
        for (GarbageCollectionSummary event : pauseEventSummaries.values()) {
            fullPause += event.getTotalFullGCPauseTime();
        }
        return fullPause;
    }

    public double fullPauseToTotalPauseRatio() {
        return fullGCPauseTime() / totalPauseTime();
    }

    public double getMMU() {
        // Fraction of the runtime not spent paused: a total pause of 5 over a runtime of 100 gives
        // 0.95.
        return 1 - (totalPauseTime() / getRuntimeDuration());
    }

    public double getPercentConcurrent() {
        // Returns a fraction rather than a percentage: 30 units of concurrent time over 100 gives
        // 0.3.
        return totalConcurrentTime() / getRuntimeDuration();
    }

    public int getSystemGCCounts() {
        // A plain lookup, so a report with no SystemGC entry answers 0 and its pause map, which
        // isEmpty and the pause type count see, stays as it was.
        GarbageCollectionSummary summary = pauseEventSummaries.get(GarbageCollectionTypes.SystemGC);
        return (summary == null) ? 0 : summary.getInvocationCount();
    }

    public int getResizeEventCount() {
        return resizeEventCount;
    }

    public void recordHeapResizeEvent() {
        resizeEventCount++;
    }

    public double getAverageAllocationRate() {
        // The guard makes a zero or negative runtime return 0 rather than divide.
        if (getRuntimeDuration() >0 ) {
            return getKBytesAllocated() / getRuntimeDuration();
        }
        return 0;
    }

    public double getAverageRecoveryRate() {
        if (getRuntimeDuration() >0) {
            return getBytesRecovered() / getRuntimeDuration();
        }
        return 0;
    }

    public double getFullGCToGCPauseRatio() {
        double gcPauseTime = 0;
        double fullGCPauseTime = 0;

        for (GarbageCollectionSummary summary : pauseEventSummaries.values()) {
            gcPauseTime += summary.getTotalPauseTime();
            fullGCPauseTime += summary.getTotalFullGCPauseTime();
        }

        // With no pause time the ratio is 0; otherwise, for example, 3 of full pause in 12 of
        // total pause gives 0.25.
        if (gcPauseTime > 0) {
            return fullGCPauseTime / gcPauseTime;
        }
        return 0;
    }

}
