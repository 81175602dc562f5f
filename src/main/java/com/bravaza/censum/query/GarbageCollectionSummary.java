/*
 * Accumulates running totals for one collector type within a report. Each invoked call bumps the
 * count and adds pause, concurrent, allocation, recovery and full-pause figures. The owning report
 * supplies the runtime that turns those totals into percentages.
 */
package com.bravaza.censum.query;

import com.bravaza.censum.event.GarbageCollectionTypes;
import com.bravaza.censum.util.DateTimeStamp;

public class GarbageCollectionSummary {

    /**
     * Owning report, read only to obtain the runtime duration for the percentage methods.
     */
    private final Report report;
    private final GarbageCollectionTypes collector;
    private int invocationCount;
    private double totalPauseTime;
    private double totalConcurrentCPUTime;
    private double totalConcurrentTime;
    /**
     * Held as a double although each increment arrives as a long, so very large sums lose
     * precision rather than overflow.
     */
    private double totalBytesAllocated;
    private double totalBytesRecovered;
    private double totalFullGCPauseTime;

    public GarbageCollectionSummary(Report report, GarbageCollectionTypes collector) {
        this.report = report;
        this.collector = collector;
        invocationCount = 0;
        totalPauseTime = 0;
        totalConcurrentCPUTime = 0;
        totalBytesAllocated = 0;
        // numerator of Allocation Rate
        totalBytesRecovered = 0;
        // numerator of Recovery Rate
        totalFullGCPauseTime = 0;
        // numerator of full pause ratio
    }

    public String getName() {
                return collector.getLabel();
            }

    public int getInvocationCount() {
                return invocationCount;
            }

    public double getTotalPauseTime() {
        return totalPauseTime;
    }

    public double getTotalConcurrentCPUTime() {
        return totalConcurrentCPUTime;
    }

    public double getTotalConcurrentTime() {
        return totalConcurrentTime;
    }

    public double getTotalBytesAllocated() {
        return totalBytesAllocated;
    }

    public double getTotalBytesRecovered() {
        return totalBytesRecovered;
    }

    public double getTotalFullGCPauseTime() {
        return totalFullGCPauseTime;
    }

    /**
     * In HeapSummaryReport, callers pass zero for the figures that do not apply to the event kind,
     * so one method serves both pause and concurrent events.
     */
    public void invoked(DateTimeStamp timeOfInvocation, double pauseTime, double concurrentCPUTime, double concurrentTime, long bytesAllocated, long bytesRecovered, double fullGcPauseTime) {
        invocationCount++;
        totalPauseTime += pauseTime;
        totalConcurrentCPUTime += concurrentCPUTime;
        totalConcurrentTime += concurrentTime;
        totalBytesAllocated += bytesAllocated;
        totalBytesRecovered += bytesRecovered;
        totalFullGCPauseTime += fullGcPauseTime;
    }

    public double percentSTWPauseTime() {
        // Share of the report's runtime spent paused, as a percentage: 2 units of pause over a
        // runtime of 100 gives 2.0. A zero runtime yields Infinity or NaN under double division.
        return (100 * getTotalPauseTime()) / report.getRuntimeDuration();
    }

    public double percentConcurrentTime() {
        return (100 * getTotalConcurrentTime()) / report.getRuntimeDuration();
    }
}
