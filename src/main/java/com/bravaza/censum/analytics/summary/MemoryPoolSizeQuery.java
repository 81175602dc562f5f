/*
 * Recommends tenured and young generation sizes from a garbage collection log. Young, full, system
 * and failure pause events each pass through recordMemoryStatistics, which tracks the largest heap
 * size seen and a running sum of the intervals between collections. Concurrent phase events are
 * ignored. report then takes the resident-set-size series from the injected ResidentSetSizeQuery
 * and declines to size the pools when there are too few points or when k-means clustering finds no
 * stable occupancy level. Otherwise it derives tenured space from the median occupancy and young
 * space from the largest heap and the mean collection period, so its figures depend on the events
 * recorded before it is called.
 */
package com.bravaza.censum.analytics.summary;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.bravaza.censum.analytics.summary.reports.MemoryPoolSizeReport;
import com.bravaza.censum.event.generational.AbortablePreClean;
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
import com.bravaza.censum.query.generational.ResidentSetSizeQuery;
import com.bravaza.censum.query.generational.TimeVsOccupancy;
import com.bravaza.censum.query.shared.ResidentSetSizeReport;
import com.bravaza.util.ArrayConversions;

import java.util.Collections;
import java.util.List;
import java.util.SortedSet;

import org.apache.commons.math3.ml.clustering.CentroidCluster;
import org.apache.commons.math3.ml.clustering.Cluster;
import org.apache.commons.math3.ml.clustering.KMeansPlusPlusClusterer;
import org.apache.commons.math3.stat.descriptive.moment.Mean;
import org.apache.commons.math3.stat.descriptive.moment.StandardDeviation;
import org.apache.commons.math3.stat.descriptive.rank.Median;

public class MemoryPoolSizeQuery extends GenerationalHeapQuery<MemoryPoolSizeReport> {

    /**
     * Log length in minutes that decides whether a short RSS series is blamed on a short log or on
     * too few full collections.
     */
    private static final int _24_HOURS_IN_MIN = 1440;

    /**
     * Multiplier applied to the median RSS to get the recommended tenured size.
     */
    private static final double RSS_TO_HEAP_SIZE_RATIO = 2.5;
    /**
     * Target mean interval between collections; the young size is scaled by this value divided by
     * the observed mean.
     */
    private static final double DESIRED_YOUNGEN_PERIOD_IN_MS = 100.0;
    private static final double DEFAULT_YOUNG_TO_HEAP_SIZE_RATIO = 1.0 / 8.0;
    private static final double MINIMUM_YOUNG_TO_HEAP_SIZE_RATIO = 1.0 / 16.0;

    /**
     * Upper bound on k-means iterations handed to the clusterer.
     */
    private static final int MAX_CLUSTERING_ITERATIONS = 1000;
    /**
     * Largest coefficient of variation (standard deviation over mean) that the biggest cluster may
     * have and still count as stable.
     */
    private static final double CLUSTER_VARIATION_THRESHOLD = 0.2;
    /**
     * Fraction of the series' time span that the biggest cluster must cover.
     */
    private static final double CLUSTER_TIME_DOMINANCE_RATIO = 0.55;
    /**
     * A stable cluster whose mean occupancy is above this fraction of its pool size is rejected.
     */
    private static final double CLUSTER_OLD_FULLGC_RATIO = 0.8125;

    private static final int MIN_REQUIRED_RSS_SIZE = 5;
    /**
     * Largest heap size seen in any recorded pause event; feeds the young generation estimate.
     */
    private long maxPoolSize = 0;
    
    
    private ResidentSetSizeQuery rssQuery;
    public MemoryPoolSizeQuery(ResidentSetSizeQuery residentSetSizeQuery) {
		rssQuery = residentSetSizeQuery;
	}

	@Override
    public String getName() {
        return "Generational Heap Query";
    }

    @Override
    public MemoryPoolSizeReport report() {
        ResidentSetSizeReport rssReport = rssQuery.report();
        
        SortedSet<TimeVsOccupancy> rss = rssReport.getRssOverTime();

        // With fewer than five points, a log under 1440 minutes gets LOG_TOO_SHORT and a longer
        // one gets TOO_FEW_FULL_GCS.
        if (rss.size() < MIN_REQUIRED_RSS_SIZE) {
            if (super.getLogDurationInMinutes() < _24_HOURS_IN_MIN) {
                return new MemoryPoolSizeReport(MemoryPoolSizeReport.ReasonForNotReporting.LOG_TOO_SHORT);
            } else {
                return new MemoryPoolSizeReport(MemoryPoolSizeReport.ReasonForNotReporting.TOO_FEW_FULL_GCS);
            }
        }

        //Calculate the clustering.
        if (!canSizePools(rss)) {
            return new MemoryPoolSizeReport(MemoryPoolSizeReport.ReasonForNotReporting.UNSTABLE_HEAP);
        }

        //Get the median value of the RSS.
        double[] occupancies = ArrayConversions.toArray(rss);
        // The median is taken over all RSS occupancies, not only those in the biggest cluster.
        double median = new Median().evaluate(occupancies);

        //Calculate the desired tenured space size.
        double desiredTenuredSpace = RSS_TO_HEAP_SIZE_RATIO * median;

        //Calculate the desired young gen size.
        double estimatedYoungGenSize = maxPoolSize * DEFAULT_YOUNG_TO_HEAP_SIZE_RATIO;
        // Example: a maxPoolSize of 8000 gives an estimate of 1000; with a mean period of 200 ms
        // the ratio is 100 / 200 = 0.5, so the young size is 500. A period shorter than the target
        // enlarges the young size.
        double ratioOfCurrentPeriodToDesiredPeriod = DESIRED_YOUNGEN_PERIOD_IN_MS / getMeanPeriodInMs();
        double desiredYoungGenSize = estimatedYoungGenSize * ratioOfCurrentPeriodToDesiredPeriod;

        //Sanity check - the young gen should be at least 1/16 of the total heap.
        double expectedMinimumTotal = desiredTenuredSpace * (1.0 / (1.0 - MINIMUM_YOUNG_TO_HEAP_SIZE_RATIO));
        double expectedMinimumYoungGenSize = expectedMinimumTotal - desiredTenuredSpace;
        if (desiredYoungGenSize < expectedMinimumYoungGenSize) {
        	desiredYoungGenSize = expectedMinimumYoungGenSize;
        }
        
        //Return the report
        return new MemoryPoolSizeReport((long) desiredTenuredSpace, (long) desiredYoungGenSize);

    }

    /**
     * Clusters the RSS points with k-means++ and accepts the heap as sizeable only if the first
     * cluster after sorting with DescendingClusterSize spans more than 55% of the series' time
     * range, has a coefficient of variation below 0.2, and has a mean at or below 81.25% of its
     * pool size.
     */
    protected static boolean canSizePools(SortedSet<TimeVsOccupancy> rss) {
        int k = estimateK(rss.size());
        KMeansPlusPlusClusterer<ClusterableHeapAndOccupancy> clusterer = new KMeansPlusPlusClusterer<ClusterableHeapAndOccupancy>(k, MAX_CLUSTERING_ITERATIONS);

        List<ClusterableHeapAndOccupancy> points = Lists.newArrayList();
        for (TimeVsOccupancy data : rss) {
            points.add(new ClusterableHeapAndOccupancy(data));
        }

        List<CentroidCluster<ClusterableHeapAndOccupancy>> result = clusterer.cluster(points);
        Collections.sort(result, new DescendingClusterSize());

        Cluster<ClusterableHeapAndOccupancy> biggestCluster = result.get(0);
        return dominatesTime(biggestCluster, rss)
                && hasLowOccupancyVariance(biggestCluster.getPoints());
    }

    /**
     * One cluster per ten points plus one, capped at five: 5 points give 1, 23 give 3, and 60 give
     * 7, which is capped to 5.
     */
    protected static int estimateK(int size) {
        int clusterEveryTenElements = (size / 10) + 1;
        int atMostFiveClusters = Math.min(clusterEveryTenElements, 5);
        return atMostFiveClusters;
    }

    /**
     * Returns true when the cluster's occupancy coefficient of variation is below 0.2, unless its
     * mean is above 81.25% of the pool size. Example: a pool of 1000 with a mean of 900 fails
     * because 900 exceeds 812.5. The pool size is read from the first point only.
     */
    private static boolean hasLowOccupancyVariance(List<ClusterableHeapAndOccupancy> points) {
        double[] occupancies = new double[points.size()];

        for (int i = 0; i < occupancies.length; i++) {
            occupancies[i] = points.get(i).getOccupancy();
        }

        StandardDeviation standardDeviation = new StandardDeviation();

        Mean mean = new Mean();
        double meanValue = mean.evaluate(occupancies);
        double coefficientOfVariation = standardDeviation.evaluate(occupancies) / meanValue;

        boolean result = coefficientOfVariation < CLUSTER_VARIATION_THRESHOLD;

        //Compare the mean occupancy to the pool size.
        double poolSize = points.get(0).getPoolSize();

        if (result && isVarianceCausedByFullGC(meanValue, poolSize)) {
            return false;
        }

        return result;

    }

    private static boolean isVarianceCausedByFullGC(double meanValue, double poolSize) {
        return poolSize * CLUSTER_OLD_FULLGC_RATIO < meanValue;
    }

    /**
     * Divides the cluster's first-to-last time span by that of the whole series. Example: a series
     * spanning 0 to 100 and a cluster spanning 30 to 90 give 0.6, which is above 0.55. The list
     * returned by getPoints is sorted by time in place.
     */
    private static boolean dominatesTime(Cluster<ClusterableHeapAndOccupancy> biggestCluster, SortedSet<TimeVsOccupancy> rss) {
        
        double startTime = rss.first().getTime();
        double endTime = rss.last().getTime();
        double timeRange = endTime - startTime;

        List<ClusterableHeapAndOccupancy> points = biggestCluster.getPoints();
        Collections.sort(points, new TimeComparator());
        startTime = points.get(0).getTime();
        endTime = Iterables.getLast(points).getTime();
        double timeRangeInCluster = endTime - startTime;

        return timeRangeInCluster / timeRange > CLUSTER_TIME_DOMINANCE_RATIO;
    }

    /**
     * Timestamp of the previous recorded pause; it starts negative so the first event yields no
     * interval.
     */
    double timeOfLastCollection = -1.0;
    int numberOfCollections = 0;
    /**
     * Running sums of the intervals between consecutive recorded pauses and of their squares.
     */
    double sumOfCollectionIntervals = 0.0;
    double sumOfCollectionIntervalsSquared = 0.0;

    /**
     * Called from each young, full, system and failure record method. Raises maxPoolSize when the
     * event's heap is larger, passes the timestamp to the base class, then adds the gap since the
     * previous event once one exists.
     */
    public void recordMemoryStatistics(GenerationalGCPauseEvent event) {
    	if (event.getHeap().getSize() > maxPoolSize) {
    		maxPoolSize = event.getHeap().getSize();
    	}
        timeOfCollectionEvent(event.getDateTimeStamp());
        // False on the first event because timeOfLastCollection is still -1.0, so n events give
        // n-1 intervals.
        if (timeOfLastCollection > 0) {
            numberOfCollections++;
            double interval = event.getDateTimeStamp().getTimeStamp() - timeOfLastCollection;
            sumOfCollectionIntervals += interval;
            sumOfCollectionIntervalsSquared += interval * interval;
        }
        timeOfLastCollection = event.getDateTimeStamp().getTimeStamp();
    }

    /**
     * Mean interval multiplied by 1000. Example: three intervals summing to 0.6 give 0.2 × 1000 =
     * 200. Returns 0.0 when no interval has been recorded.
     */
    private double getMeanPeriodInMs() {
        if (numberOfCollections == 0) {
            return 0.0;
        } else {
            return sumOfCollectionIntervals * 1000.0 / numberOfCollections;
        }
    }

    /**
     * Concurrent phases record nothing, so they affect neither the heap maximum nor the collection
     * intervals.
     */
    @Override
    public void record(InitialMark event) {
    }

    @Override
    public void record(ConcurrentMark event) {
    }

    @Override
    public void record(ConcurrentPreClean event) {
    }

    @Override
    public void record(AbortablePreClean event) {
    }

    @Override
    public void record(CMSRemark event) {
    }

    @Override
    public void record(ConcurrentReset event) {
    }

    @Override
    public void record(ConcurrentSweep event) {
    }

    @Override
    public void record(YoungGC event) {
        recordMemoryStatistics(event);
    }

    @Override
    public void record(DefNew event) {
        recordMemoryStatistics(event);
    }

    @Override
    public void record(ParNew event) {
        recordMemoryStatistics(event);
    }

    @Override
    public void record(ParNewPromotionFailed event) {
        recordMemoryStatistics(event);
    }

    @Override
    public void record(PSYoungGen event) {
        recordMemoryStatistics(event);
    }

    @Override
    public void record(FullGC event) {
        recordMemoryStatistics(event);
    }

    @Override
    public void record(PSFullGC event) {
        recordMemoryStatistics(event);
    }

    @Override
    public void record(SystemGC event) {
        recordMemoryStatistics(event);
    }

    @Override
    public void record(ConcurrentModeFailure event) {
        recordMemoryStatistics(event);
    }

    @Override
    public void record(ConcurrentModeInterrupted event) {
        recordMemoryStatistics(event);
    }
}
