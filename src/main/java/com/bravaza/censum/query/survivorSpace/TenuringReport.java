/*
 * Accumulates survivor-space statistics one collection at a time. Each record call appends a
 * timestamp, a desired occupancy, a calculated tenuring threshold and a bytes-by-age array. The
 * same call updates running per-age sums and maxima, a threshold histogram and a
 * premature-promotion count. The getters derive averages and percentages by dividing these totals
 * by the number of recorded collections. Per-age arrays hold 16 slots, so ages and thresholds must
 * lie between 0 and 15, and the age loops start at 1, so age 0 is never summed.
 */
package com.bravaza.censum.query.survivorSpace;

import com.bravaza.censum.event.jvm.SurvivorRecord;
import com.bravaza.censum.query.Report;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TenuringReport implements Report
{
    private List<Double> eventTimeStamps = new ArrayList<>();
    private List<Long[]> survivingBytesAtAgeOverTime = new ArrayList<>();
    private List<Long[]> aggregateSurvivingBytesByAgeOverTime = new ArrayList<>();
    /**
     * Indexed by age; each record adds that collection's bytes for ages 1 up to the length of its
     * array.
     */
    private long[] sumOfSurvivingBytesByAge = new long[16];
    private long[] maximumNumberOfBytesByAge = new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                                                          0L, 0L, 0L, 0L};
    private long maximumDesiredOccupancyAfterCollection = 0L;
    private List<Long> desiredOccupanciesAfterCollection = new ArrayList<>();
    private int maxTenuringThreshold = 0;
    private List<Integer> tenuringThresholdsOverTime = new ArrayList<>();
    /**
     * Histogram of calculated thresholds: slot t counts the collections whose threshold was t, and
     * a threshold of 16 or more throws ArrayIndexOutOfBoundsException.
     */
    private long[] tenuringThresholdDistribution = {0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L};
    private int prematurePromotionCount = 0;
    private boolean containsAgeBreakouts = false;

    public void record(final SurvivorRecord record)
    {
        eventTimeStamps.add(record.getDateTimeStamp().getTimeStamp());
        // Overwritten on every call, so only the latest record's maximum threshold is kept.
        maxTenuringThreshold = record.getMaxTenuringThreshold();

        desiredOccupanciesAfterCollection.add(record.getDesiredOccupancyAfterCollection());
        if (record.getDesiredOccupancyAfterCollection() > maximumDesiredOccupancyAfterCollection)
            maximumDesiredOccupancyAfterCollection = record.getDesiredOccupancyAfterCollection();

        tenuringThresholdsOverTime.add(record.getCalculatedTenuringThreshold());
        tenuringThresholdDistribution[record.getCalculatedTenuringThreshold()]++;

        Long[] bytesAtEachAge = record.getBytesAtEachAge();
        // An empty age array leaves the flag false and skips the loop below, but that empty array
        // is still appended to both series.
        if (bytesAtEachAge.length > 0) containsAgeBreakouts = true;

        survivingBytesAtAgeOverTime.add(bytesAtEachAge);

        // Cloned so the running totals below do not alter the raw array already stored. Entry a
        // becomes the sum of entries 0 to a, e.g. {0, 100, 50, 25} becomes {0, 100, 150, 175}.
        Long[] aggregateSurvivorBytesByAge = bytesAtEachAge.clone();
        aggregateSurvivingBytesByAgeOverTime.add(aggregateSurvivorBytesByAge);

        // An age array longer than 16 entries throws here, because the sum and maximum arrays have
        // 16 slots.
        for (int age = 1; age < bytesAtEachAge.length; age++)
        {
            aggregateSurvivorBytesByAge[age] += aggregateSurvivorBytesByAge[age - 1];
            sumOfSurvivingBytesByAge[age] += bytesAtEachAge[age];
            if (bytesAtEachAge[age] > maximumNumberOfBytesByAge[age])
                maximumNumberOfBytesByAge[age] = bytesAtEachAge[age];
        }

        // A collection counts as premature when its calculated threshold is below the maximum,
        // e.g. a threshold of 3 against a maximum of 15.
        if (record.getCalculatedTenuringThreshold() < record.getMaxTenuringThreshold()) prematurePromotionCount++;
    }

    public long getAverageNumberOfBytesForAge(int age)
    {
        try
        {
            // Integer division truncates, e.g. a sum of 250 over 3 collections gives 83. With no
            // collections the division by zero is caught and 0 is returned.
            return sumOfSurvivingBytesByAge[age] / eventTimeStamps.size();
        }
        catch (ArithmeticException ae)
        {
            return 0;
        }
    }

    public long getAverageAggregateNumberOfBytesForAge(int age)
    {
        long aggregateAverageSurvivingBytes = 0L;
        // Adds the truncated per-age averages for ages 1 to age, so age 0 is left out and the
        // rounding losses add up.
        for (int i = 1; i <= age; i++)
            aggregateAverageSurvivingBytes += getAverageNumberOfBytesForAge(i);

        return aggregateAverageSurvivingBytes;
    }

    public long getMaximumDesiredOccupancyAfterCollection()
    {
        return maximumDesiredOccupancyAfterCollection;
    }

    public int getMaxTenuringThreshold()
    {
        return maxTenuringThreshold;
    }

    public int getNumberOfCollections()
    {
        return eventTimeStamps.size();
    }

    public int getNumberOfPrematurePromotionEvents()
    {
        return prematurePromotionCount;
    }

    @Override
    public double getRuntimeDuration()
    {
        return 0;
    }

    @Override
    public boolean hasWarning()
    {
        return false;
    }

    @Override
    public boolean isEmpty()
    {
        return eventTimeStamps.isEmpty();
    }

    public boolean hasTenuringDistributionData()
    {
        return containsAgeBreakouts;
    }

    public long getTotalNumberOfBytesAtAge(int age)
    {
        return sumOfSurvivingBytesByAge[age];
    }

    public Iterator<Double> timeIterator()
    {
        return eventTimeStamps.iterator();
    }

    public Iterator<Integer> tenuringThresholdIterator()
    {
        return tenuringThresholdsOverTime.iterator();
    }

    public Iterator<Long[]> aggregateSurvivingBytesByAgeOverTimeIterator()
    {
        return aggregateSurvivingBytesByAgeOverTime.iterator();
    }

    public double getPercentagePremature()
    {
        // Floating point division does not throw on zero, so check explicitly
        if (getNumberOfCollections() == 0)
            return -1.0;
        try
        {
            // e.g. 3 premature collections out of 12 gives 25.0.
            return 100.0 * ((double) getNumberOfPrematurePromotionEvents() / (double) getNumberOfCollections());
        }
        catch (ArithmeticException ae)
        {
            return -1.0;
        }
    }

    public int getAgeAtWhichSurvivingBytesExceedsDesiredSurvivorOccupancy()
    {
        try
        {
            // Returns the first age whose average bytes exceed the largest desired occupancy, or 0
            // if none does. With no collections every sum is zero, each average is NaN, and the
            // loop falls through to 0.
            for (int age = 1; age < sumOfSurvivingBytesByAge.length; age++)
            {
                // e.g. a sum of 900 over 3 collections gives 300.0, which beats a desired
                // occupancy of 256.
                double averageNumberOfBytes = (double) sumOfSurvivingBytesByAge[age] / getNumberOfCollections();
                if (averageNumberOfBytes > maximumDesiredOccupancyAfterCollection)
                {
                    return age;
                }
            }
            return 0;
        }
        catch (ArithmeticException e)
        {
            return 0;
        }
    }

    public long getNumberOfCollectionsUsingCalculatedThreshold(int age)
    {
        // The argument is a threshold value used as an index into the histogram.
        return tenuringThresholdDistribution[age];
    }

    public long getMaximumNumberOfBytesByAge(int age)
    {
        return maximumNumberOfBytesByAge[age];
    }

}
