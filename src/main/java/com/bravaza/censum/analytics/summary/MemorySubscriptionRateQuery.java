/*
 * Judges whether memory use keeps growing across a garbage collection log. report fits a
 * least-squares line to the resident-set-size points supplied by the injected
 * ResidentSetSizeQuery. It turns a positive slope into an estimated growth over the log's duration
 * and compares that with a fraction of maxHeapSize. The result is valid only with at least six
 * points and a log of at least 1440 minutes. Every record method only passes the event timestamp
 * to the base class, which supplies the log duration used here.
 */
package com.bravaza.censum.analytics.summary;

import com.bravaza.censum.analytics.summary.reports.MemorySubscriptionRateReport;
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
import com.bravaza.censum.event.generational.InitialMark;
import com.bravaza.censum.event.generational.PSFullGC;
import com.bravaza.censum.event.generational.PSYoungGen;
import com.bravaza.censum.event.generational.ParNew;
import com.bravaza.censum.event.generational.SystemGC;
import com.bravaza.censum.event.generational.YoungGC;
import com.bravaza.censum.query.GenerationalHeapQuery;
import com.bravaza.censum.query.generational.ResidentSetSizeQuery;
import com.bravaza.censum.query.generational.TimeVsOccupancy;
import com.bravaza.censum.query.shared.ResidentSetSizeReport;

import java.util.Collection;
import java.util.Iterator;
import java.util.SortedSet;

import org.apache.commons.math3.stat.regression.SimpleRegression;

public class MemorySubscriptionRateQuery extends GenerationalHeapQuery<MemorySubscriptionRateReport> {

    private static final int MIN_LOG_DURATION_IN_MINUTES = 1440;
    /**
     * Default for b2bThreshold, passed through the one-argument constructor.
     */
    private static final double BACK_TO_BACK_THRESHOLD = 0.002;
    private static final int REQUIRED_NUMBER_OF_FULL_GCS = 6;

    private static final double DEFAULT_RSS_FILTERING_PARAM = 34.0;
    /**
     * Default fraction of the largest heap that the estimated growth must exceed to count as a
     * leak.
     */
    private static final double DEFAULT_MIN_EXPECTED_LEAKAGE_TO_POOL_SIZE_RATIO = 0.65;
    /**
     * Divisor that scales both the growth estimate and the heap size down by 1024.
     */
    private static final long MB_TO_KB_CONVERSION = 1024L;


    private final double minExpectedLeakToPoolSizeRatio;
    private final ResidentSetSizeQuery rssQuery;
    
    private long maxHeapSize = 0;

	private final double b2bThreshold;
	
    public MemorySubscriptionRateQuery(ResidentSetSizeQuery residentSetSizeQuery) {
        this(DEFAULT_MIN_EXPECTED_LEAKAGE_TO_POOL_SIZE_RATIO, DEFAULT_RSS_FILTERING_PARAM, BACK_TO_BACK_THRESHOLD, residentSetSizeQuery);
    }

    /**
     * Lets the leak ratio and back-to-back threshold be set explicitly; the one-argument
     * constructor supplies 0.65 and 0.002.
     */
    public MemorySubscriptionRateQuery(double minExpectedLeakToPoolSizeRatio, double rssFilteringFactor, double b2bThreshold, ResidentSetSizeQuery residentSetSizeQuery) {
        this.minExpectedLeakToPoolSizeRatio = minExpectedLeakToPoolSizeRatio;
        this.b2bThreshold = b2bThreshold;
        this.rssQuery = residentSetSizeQuery;
    }

	@Override
    public MemorySubscriptionRateReport report() {
        boolean leakDetected = false;
        double estimatedLevelOfLeakageInMb = -1.0;

        boolean capped = cappedMemoryUsageDetected();

        ResidentSetSizeReport rssReport = rssQuery.report();
        maxHeapSize = rssReport.getLargestHeapSize();

        SortedSet<TimeVsOccupancy> rssOverTime = rssReport.getRssOverTime();
        // Each point becomes a {time, occupancy} pair for the regression.
        double[][] filteredPointsArray = toArrays(rssOverTime);

        SimpleRegression regression = new SimpleRegression();
        regression.addData(filteredPointsArray);
        // SimpleRegression returns NaN for fewer than two points, and NaN fails the positive check
        // below, so no growth is estimated.
        double gradient = regression.getSlope();
        if (gradient > 0.0) {
            // Slope times log duration, divided by 1024. Example: a slope of 20 over a duration of
            // 512 gives 10240 / 1024 = 10.
            estimatedLevelOfLeakageInMb = (super.getLogDuration() * gradient) / MB_TO_KB_CONVERSION;
            // Integer division truncates, so a heap under 1024 gives 0 and any positive estimate
            // is flagged; at the default ratio, a heap of 2048 needs an estimate above 1.3.
            long largestPoolSizeInMb = maxHeapSize / MB_TO_KB_CONVERSION;
            leakDetected = estimatedLevelOfLeakageInMb > (largestPoolSizeInMb * minExpectedLeakToPoolSizeRatio);
        }

        // Fewer than six points or a log shorter than 1440 minutes marks the report invalid; the
        // warning is still computed and returned alongside.
        boolean insufficientNumberOfFullGCs = rssOverTime.size() < REQUIRED_NUMBER_OF_FULL_GCS;
        boolean isWarning = leakDetected || capped;
        boolean logDurationIsTooShort = super.getLogDurationInMinutes() < MIN_LOG_DURATION_IN_MINUTES;
        boolean isValid = !insufficientNumberOfFullGCs && !logDurationIsTooShort;

        // The raw slope is reported even when it is not positive or is NaN.
        return new MemorySubscriptionRateReport(isValid, isWarning, logDurationIsTooShort, super.getLogDurationInMinutes(), 
        							insufficientNumberOfFullGCs, gradient, capped);
    }

    private boolean cappedMemoryUsageDetected() {
        return 0L > (long) b2bThreshold;
    }

    /**
     * Converts points in iteration order, which for a SortedSet is sorted order; an empty
     * collection gives a zero-length array.
     */
    public static double[][] toArrays(Collection<TimeVsOccupancy> data) {
        int xDimension = data.size();

        if (xDimension == 0) {
            return new double[0][0];
        }

        double[][] out = new double[xDimension][2];
        Iterator<TimeVsOccupancy> iter = data.iterator();
        for (int x = 0; x < xDimension; x++) {
            TimeVsOccupancy point = iter.next();
            out[x] = new double[]{point.getTime(), point.getOccupancy()};
        }
        return out;
    }

	/**
	 * Each record method passes only the event timestamp to the base class.
	 */
	@Override
	public void record(AbortablePreClean event) {
		super.timeOfCollectionEvent(event.getDateTimeStamp());
	}

	@Override
	public void record(CMSRemark event) {
		super.timeOfCollectionEvent(event.getDateTimeStamp());
	}

	@Override
	public void record(ConcurrentMark event) {
		super.timeOfCollectionEvent(event.getDateTimeStamp());
	}

	@Override
	public void record(ConcurrentModeFailure event) {
		super.timeOfCollectionEvent(event.getDateTimeStamp());
	}

	@Override
	public void record(ConcurrentModeInterrupted event) {
		super.timeOfCollectionEvent(event.getDateTimeStamp());
	}

	@Override
	public void record(ConcurrentPreClean event) {
		super.timeOfCollectionEvent(event.getDateTimeStamp());
	}

	@Override
	public void record(ConcurrentReset event) {
		super.timeOfCollectionEvent(event.getDateTimeStamp());
	}

	@Override
	public void record(ConcurrentSweep event) {
		super.timeOfCollectionEvent(event.getDateTimeStamp());
	}

	@Override
	public void record(DefNew event) {
		super.timeOfCollectionEvent(event.getDateTimeStamp());
	}

	@Override
	public void record(FullGC event) {
		super.timeOfCollectionEvent(event.getDateTimeStamp());
	}

	@Override
	public void record(InitialMark event) {
		super.timeOfCollectionEvent(event.getDateTimeStamp());
	}

	@Override
	public void record(ParNew event) {
		super.timeOfCollectionEvent(event.getDateTimeStamp());
	}

	@Override
	public void record(PSFullGC event) {
		super.timeOfCollectionEvent(event.getDateTimeStamp());
	}

	@Override
	public void record(PSYoungGen event) {
		super.timeOfCollectionEvent(event.getDateTimeStamp());
	}

	@Override
	public void record(SystemGC event) {
		super.timeOfCollectionEvent(event.getDateTimeStamp());
	}

	@Override
	public void record(YoungGC event) {
		super.timeOfCollectionEvent(event.getDateTimeStamp());
	}
}
