/*
 * Turns a stream of CMS phase events into two series keyed by cycle start time. The first is the
 * cycle's duration up to its last recorded phase end. The second is that duration as a fraction of
 * the gap to the next cycle's start. Start and latest end times are held between calls, so events
 * must arrive in time order, with InitialMark driving recordCMSCycleStart and ConcurrentReset
 * driving reset.
 */
package com.bravaza.censum.query.cms;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.event.generational.ConcurrentReset;
import com.bravaza.censum.event.generational.GenerationalGCEvent;
import com.bravaza.censum.event.generational.InitialMark;
import com.bravaza.censum.query.Report;

public class CMSCycleDurationsReport implements Report {

    private CensumXYSeries cmsCycleDuration;
    private CensumXYSeries cmsConcurrentRatios;
    private double initialMarkStartTime;
    private double finalPhaseEndTime;
    /**
     * True once the current cycle's duration point has been added, so recordCMSCycleStart does not
     * add it a second time.
     */
    private boolean recorded;

    {
        this.cmsCycleDuration = new CensumXYSeries("CMS Cycle Duration");
        this.cmsConcurrentRatios = new CensumXYSeries("Concurrent Duration");
        this.initialMarkStartTime = 0d;
        this.finalPhaseEndTime = 0d;
        this.recorded = true;
    }

    public CensumXYSeries getCMSCycleDuration() {
        return cmsCycleDuration;
    }

    public CensumXYSeries getCMSConcurrentRatios() {
        return cmsConcurrentRatios;
    }

    @Override
    public double getRuntimeDuration() {
        return 0d;
    }

    @Override
    public boolean hasWarning() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return cmsCycleDuration.isEmpty();
    }

    void recordDuration(GenerationalGCEvent event) {
        calculateFinalPhaseEndTime(event);
        recorded = false;
    }

    public void recordCMSCycleStart(InitialMark event) {
        // A start of 0 is read as no cycle seen yet, so the first InitialMark only stores its
        // timestamp.
        if (initialMarkStartTime == 0d) {
            this.initialMarkStartTime = event.getDateTimeStamp().getTimeStamp();
        } else {
            if (!recorded) {
                this.cmsCycleDuration.add(initialMarkStartTime,
                        finalPhaseEndTime - initialMarkStartTime);
            }
            // Example: a previous start of 10, a last phase end of 14 and a new InitialMark at 20
            // give a ratio of (14-10)/(20-10) = 0.4.
            this.cmsConcurrentRatios.add(initialMarkStartTime,
                    (finalPhaseEndTime - initialMarkStartTime) /
                    (event.getDateTimeStamp().getTimeStamp() - initialMarkStartTime));
            this.initialMarkStartTime = event.getDateTimeStamp().getTimeStamp();
            calculateFinalPhaseEndTime(event);
            recorded = false;
        }
    }

    public void reset(ConcurrentReset event) {
        calculateFinalPhaseEndTime(event);
        // A reset before any InitialMark (a log that starts mid-cycle) has no cycle start to
        // measure from, so it adds no point.
        if (initialMarkStartTime != 0d) {
            cmsCycleDuration.add(initialMarkStartTime,
                    finalPhaseEndTime - initialMarkStartTime);
        }
        recorded = true;
    }

    private void calculateFinalPhaseEndTime(GenerationalGCEvent event) {
        // The end time is the timestamp plus the duration, for example 12.5 + 0.3 = 12.8.
        this.finalPhaseEndTime = event.getDateTimeStamp().getTimeStamp() + event.getDuration();
    }
}
