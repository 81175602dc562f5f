/*
 * Keeps two series of individual CMS phase events, one for stop-the-world pauses and one for
 * concurrent phases. Each point is the event's timestamp against its duration.
 */
package com.bravaza.censum.query.cms;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.event.generational.CMSConcurrentEvent;
import com.bravaza.censum.event.generational.CMSPauseEvent;
import com.bravaza.censum.query.Report;

public class CMSDurationsReport implements Report {

    private CensumXYSeries cmsPauseTimes;
    private CensumXYSeries cmsConcurrentTimes;

    {
        this.cmsPauseTimes = new CensumXYSeries("Pause Duration");
        this.cmsConcurrentTimes = new CensumXYSeries("Concurrent Duration");
    }

    public CensumXYSeries getCMSPauseTimes() {
        return cmsPauseTimes;
    }

    public CensumXYSeries getCMSConcurrentTimes() {
        return cmsConcurrentTimes;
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
        // Only pause points count, so a report that holds just concurrent points still reports
        // itself empty.
        return cmsPauseTimes.isEmpty();
    }

    /**
     * These are package-private overloads; the caller's argument type picks the series, and
     * nothing here orders or merges points.
     */
    void recordDuration(CMSPauseEvent event) {
        cmsPauseTimes.add(event.getDateTimeStamp().getTimeStamp(), event.getDuration());
    }

    void recordDuration(CMSConcurrentEvent event) {
        cmsConcurrentTimes.add(event.getDateTimeStamp().getTimeStamp(), event.getDuration());
    }
}
