/*
 * Decides whether System.gc() calls in a GC log are worth reporting, and whether they recur at a
 * regular period. Callers feed events through record, which stores each event and also moves the
 * first and last collection times. recordTimeOfCollection can be called alone with other
 * collections' timestamps to widen that time span. report builds a table of rounded minute gaps
 * between every pair of stored events and picks the smallest gap seen often enough for that span.
 * Failing that, it reports only whether any events survive the start-up filter.
 */
package com.bravaza.censum.analytics;

import com.bravaza.censum.analytics.summary.reports.PeriodicSystemGCCallsReport;
import com.bravaza.censum.analytics.summary.reports.SystemGCCallsReport;
import com.bravaza.censum.event.GCEvent;
import com.bravaza.censum.util.DateTimeStamp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class SystemGCAnalytic {

    /**
     * Every event passed to record, in call order; never cleared, so repeated report calls see the
     * whole accumulated list.
     */
    private List<GCEvent> allSystemGCs = new ArrayList<GCEvent>();
    /**
     * Set only by the first recordTimeOfCollection call; record always goes through that method,
     * so this is non-null whenever the period check runs.
     */
    private DateTimeStamp firstCollection = null;
    /**
     * Overwritten on every call, so it holds the latest timestamp passed in, not necessarily the
     * greatest one.
     */
    private DateTimeStamp lastCollection;
    // Amount of time after vm startup that we expect to see SystemGCEvents
    // We will ignore any events within this grace period.
    private final static int GRACE_PERIOD_SECONDS = 300;//seconds - aka 5 mins
    // A threshold, number of events to ignore if they fall within the grace
    // periods
    private final static int NUMBER_TO_IGNORE = 2;
    // Minimum amount of periodic events that must occur before this is
    // considered System.gc() which is being called periodically
    private static final int MIN_NUMBER_OF_PERIODIC_EVENTS_THRESHOLD = 5;
    /**
     * Fraction of the possible occurrences at a period that must actually be seen; applied in
     * detectFirstPeriodThatMeetsThresholdCriteria.
     */
    private static final double RATIO_OF_PERIODIC_GC_EVENTS_TO_ACTUAL_GC_EVENTS = 0.5;//50%

    public void record(GCEvent systemGC) {
        allSystemGCs.add(systemGC);
        recordTimeOfCollection(systemGC.getDateTimeStamp());
    }

    public SystemGCCallsReport report() {
        // System.gc() events right at the start of the VM are filtered out
        // before checking whether any System.gc() calls remain.
        List<GCEvent> workingSet = filterEarlyCollections(allSystemGCs);

        // The periodic check runs over every stored event, including those removed from
        // workingSet, and a found period takes precedence over the plain yes/no report.
        if (allSystemGCs.size() > 0) {
            Long period = detectPeriodicCallPeriodInMinutes(allSystemGCs);
            if (period != null) {
                return new PeriodicSystemGCCallsReport(period);
            }
        }

        // Without a period, the report only says whether any event is left after the start-up
        // filter; for example, two events stamped 10 and 60 are both dropped, giving false.
        return new SystemGCCallsReport(workingSet.size() > 0);

    }

    private static List<GCEvent> filterEarlyCollections(List<GCEvent> in) {
        // Works on a copy so the stored list keeps its early events. At most NUMBER_TO_IGNORE
        // events are removed, taken in list order among those stamped under GRACE_PERIOD_SECONDS,
        // so a third early event stays.
        List<GCEvent> workingSet = new ArrayList<GCEvent>(in);
        Iterator<GCEvent> iter = workingSet.iterator();
        int ignoredCount = 0;
        while (iter.hasNext()) {
            GCEvent event = iter.next();
            if ((event.getDateTimeStamp().getTimeStamp() < GRACE_PERIOD_SECONDS) &&
                (ignoredCount < NUMBER_TO_IGNORE)) {
                iter.remove();
                ignoredCount++;
            }
        }
        return workingSet;
    }

    /**
     * This collects the periods between every pair of gc events. All elements
     * are considered when looking for periodic System.gc() calls. The result
     * is a map from a period (in minutes, rounded) to the number of times
     * that period has been seen between two events. For example, two events
     * 5 mins apart add one to the count for key 5. Note that here we are
     * generating pairs for every entry
     */
    private static SortedMap<Long, Integer> collectPeriodsVsCountOfGCEvents(List<GCEvent> in) {

        SortedMap<Long, Integer> periodCounts = new TreeMap<Long, Integer>();

        for (GCEvent first : in) {
            for (GCEvent second : in) {
                // Timestamp differences are divided by 60 and rounded: 600 apart gives 10, 90
                // gives 2 and 29 gives 0. Each ordered pair is visited, so for distinct times one
                // order gives a positive period and the other a negative one, and a self-pair
                // gives 0.
                long period = Math.round((first.getDateTimeStamp().getTimeStamp() - second.
                    getDateTimeStamp().getTimeStamp()) / 60D);
                //If period is less than or equal to 0, we ignore it. A negative
                //or 0 period is just noise.
                if (period > 0) {
                    Integer count = periodCounts.get(period);
                    if (count == null) {
                        count = 0;
                    }

                    count++;
                    periodCounts.put(period, count);
                }

            }
        }

        return periodCounts;
    }

    /*
     * This function traverses the map of periods between systemGC events and
     * their count of occurences, in ascending order of period. The first
     * period that is seen often enough is returned as the periodicity.
     */
    private Long detectFirstPeriodThatMeetsThresholdCriteria(SortedMap<Long, Integer> periodCounts) {

        // Span between the first and last recorded collection, truncated to whole minutes; every
        // key is at least 1, so the division below never divides by zero.
        long duration = (long) lastCollection.timeSpanInMinutes(firstCollection);

        for (Map.Entry<Long, Integer> e : periodCounts.entrySet()) {

            // Worked case: seven events 600 apart (0 to 3600) give key 10 a count of 6, which
            // passes this strict > 5 test, while key 20 has only 5 and fails. With a 60-minute
            // span, 60 / 10 = 6 possible occurrences give a threshold of 3, and since 6 >= 3, 10
            // is returned. Keys are visited in ascending order, so the smallest qualifying period
            // wins.
            if (e.getValue() > MIN_NUMBER_OF_PERIODIC_EVENTS_THRESHOLD) {
                //calculate how many events would need to occur at this period
                //to be considered periodic, e.g.: 50% of the available 
                // periods
                long possibleNumberOfOccurrences = duration / e.getKey();
                //calculate threshold to use for number of events as 50%
                long threshold = (long) (possibleNumberOfOccurrences * RATIO_OF_PERIODIC_GC_EVENTS_TO_ACTUAL_GC_EVENTS);
                if (e.getValue() >= threshold) {
                    return e.getKey();
                }

            }

        }

        // No period passed both tests; this includes an empty map.
        return null;
    }

    private Long detectPeriodicCallPeriodInMinutes(List<GCEvent> in) {
        SortedMap<Long, Integer> periodCounts = collectPeriodsVsCountOfGCEvents(in);
        return detectFirstPeriodThatMeetsThresholdCriteria(periodCounts);

    }

    /**
     * Called by record and also directly with timestamps of collections that are not System.gc()
     * events.
     */
    public void recordTimeOfCollection(DateTimeStamp dateTimeStamp) {
        if (firstCollection == null) {
            firstCollection = dateTimeStamp;
        }
        lastCollection = dateTimeStamp;
    }
}
