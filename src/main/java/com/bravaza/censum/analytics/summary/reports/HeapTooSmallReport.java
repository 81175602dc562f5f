/*
 * Accumulates G1 failure events in four named XY series plus a separate event counter, and raises
 * a warning once more than ten failures are seen. Callers feed it step by step through addEvent
 * and the four recording methods, then read counts, series and severity; the state is mutable and
 * has no synchronization. Unlike the other reports it implements Report directly and is never
 * empty.
 */
package com.bravaza.censum.analytics.summary.reports;

import com.bravaza.censum.dataset.CensumXYDataItem;
import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.Report;
import com.bravaza.censum.query.WarningSeverityLevel;

import java.util.ArrayList;
import java.util.Collection;

public class HeapTooSmallReport implements Report {

    /**
     * Each series holds one point per occurrence, with the timestamp as x and the duration as y,
     * so its size is the occurrence count.
     */
    private CensumXYSeries toSpaceExhausted = new CensumXYSeries("To Space Exhausted");
    private CensumXYSeries fullGC = new CensumXYSeries("G1GC Full");
    private CensumXYSeries concurrentMarkAbort = new CensumXYSeries("Concurrent Mark Aborted");
    private CensumXYSeries concurrentMarkResetForOverflow = new CensumXYSeries("Concurrent Mark Reset For Overflow");
    /**
     * Counts calls to addEvent, independent of the four series; it only gates hasWarning.
     */
    private int eventCount = 0;

    public void addEvent() {
        eventCount++;
    }

    public void toSpaceExhausted(final double timeStamp, final double duration) {
        this.toSpaceExhausted.add(new CensumXYDataItem(timeStamp, duration));
    }

    public void fullGC(final double timeStamp, final double duration) {
        this.fullGC.add(new CensumXYDataItem(timeStamp, duration));
    }

    public void concurrentMarkAbort(final double timeStamp, final double duration) {
        this.concurrentMarkAbort.add(new CensumXYDataItem(timeStamp, duration));
    }

    public void concurrentMarkResetForOverflow(final double timeStamp, final double duration) {
        this.concurrentMarkResetForOverflow.add(new CensumXYDataItem(timeStamp, duration));
    }

    /**
     * Builds a fresh list on each call holding only series that have points, in a fixed order:
     * to-space exhausted, full GC, mark abort, mark reset. With no failures the list is empty.
     */
    public Collection<CensumXYSeries> getFailureEvents() {
        final ArrayList<CensumXYSeries> series = new ArrayList<>();
        if (!this.toSpaceExhausted.isEmpty()) {
            series.add(this.toSpaceExhausted);
        }
        if (!this.fullGC.isEmpty()) {
            series.add(this.fullGC);
        }
        if (!this.concurrentMarkAbort.isEmpty()) {
            series.add(this.concurrentMarkAbort);
        }
        if (!this.concurrentMarkResetForOverflow.isEmpty()) {
            series.add(this.concurrentMarkResetForOverflow);
        }
        return series;
    }

    /**
     * Returns the field's own series object rather than a new one.
     */
    public CensumXYSeries getToSpaceExhausted() {
        return toSpaceExhausted;
    }

    public CensumXYSeries getFullGC() {
        return fullGC;
    }

    public CensumXYSeries getConcurrentMarkAbort() {
        return concurrentMarkAbort;
    }

    public CensumXYSeries getConcurrentMarkResetForOverflow() {
        return concurrentMarkResetForOverflow;
    }

    public int getToSpaceExhaustedCount() {
        return toSpaceExhausted.size();
    }

    public int getFullGCCount() {
        return fullGC.size();
    }

    public int getConcurrentMarkAbortCount() {
        return this.concurrentMarkAbort.size();
    }

    public int getConcurrentMarkResetForOverflowCount() {
        return this.concurrentMarkResetForOverflow.size();
    }

    public int getEventCount() {
        return this.eventCount;
    }

    /**
     * Sum of the four series sizes; hasWarning compares it against its threshold.
     */
    public int getHeapTooSmallIndicatorCount() {
        return getToSpaceExhaustedCount() + getFullGCCount() + getConcurrentMarkAbortCount() + getConcurrentMarkResetForOverflowCount();
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * Only two levels occur: HIGH when hasWarning is true, otherwise ADVICE.
     */
    public WarningSeverityLevel getWarningSeverityLevel() {
        if (hasWarning()) {
            return WarningSeverityLevel.HIGH;
        }
        return WarningSeverityLevel.ADVICE;
    }

    @Override
    public double getRuntimeDuration() {
        return 0;
    }

    @Override
    public boolean hasWarning() {
        // With no events counted there is no warning, whatever the series hold, so addEvent must
        // be called before the threshold can apply.
        if (getEventCount() == 0) {
            return false;
        }
        // Strictly more than ten: ten indicators give no warning, but eleven do, e.g. 6 full GCs
        // plus 5 to-space exhaustions.
        if (getHeapTooSmallIndicatorCount() > 10) {
            return true;
        }
        return false;
    }

}
