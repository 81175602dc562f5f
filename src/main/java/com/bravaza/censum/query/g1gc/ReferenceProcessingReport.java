/*
 * Holds the series behind a reference-processing report: pause-time series for five reference
 * kinds and count series for four of them, with no slot for JNI weak counts. The constructor
 * stores the series it is given, the getters hand them back unchanged, and isEmpty reports true
 * only when every slot is null or holds no points. The runtime duration and the warning flag are
 * fixed values that do not depend on the series.
 */
package com.bravaza.censum.query.g1gc;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.Report;

public class ReferenceProcessingReport implements Report
{
    private CensumXYSeries weakReferencePauseTimes;
    private CensumXYSeries softReferencePauseTimes;
    private CensumXYSeries phantomReferencePauseTimes;
    private CensumXYSeries finalReferencePauseTimes;
    private CensumXYSeries jniWeakReferencePauseTimes;

    private CensumXYSeries weakReferenceCounts;
    private CensumXYSeries softReferenceCounts;
    private CensumXYSeries phantomReferenceCounts;
    private CensumXYSeries finalReferenceCounts;

    /**
     * Leaves every series null, so each getter returns null and isEmpty reports true.
     */
    public ReferenceProcessingReport() {}

    /**
     * The parameters are positional, and the JNI weak pause-time series comes before the final
     * one, unlike the field order, so callers must pass arguments in exactly this order or the two
     * series will be swapped.
     */
    public ReferenceProcessingReport(
            CensumXYSeries weakReferencePauseTimes,
            CensumXYSeries softReferencePauseTimes,
            CensumXYSeries phantomReferencePauseTimes,
            CensumXYSeries jniWeakReferencePauseTimes,
            CensumXYSeries finalReferencePauseTimes,
            CensumXYSeries weakReferenceCounts,
            CensumXYSeries softReferenceCounts,
            CensumXYSeries phantomReferenceCounts,
            CensumXYSeries finalReferenceCounts)
    {
        // Stores the references as given, so points added later to those series objects appear in
        // this report as well.
        this.weakReferencePauseTimes = weakReferencePauseTimes;
        this.softReferencePauseTimes = softReferencePauseTimes;
        this.phantomReferencePauseTimes = phantomReferencePauseTimes;
        this.finalReferencePauseTimes = finalReferencePauseTimes;
        this.jniWeakReferencePauseTimes = jniWeakReferencePauseTimes;

        this.weakReferenceCounts = weakReferenceCounts;
        this.softReferenceCounts = softReferenceCounts;
        this.phantomReferenceCounts = phantomReferenceCounts;
        this.finalReferenceCounts = finalReferenceCounts;
    }

    public CensumXYSeries getWeakReferencePauseTimes()
    {
        return weakReferencePauseTimes;
    }


    public CensumXYSeries getSoftReferencePauseTimes()
    {
        return softReferencePauseTimes;
    }

    public CensumXYSeries getPhantomReferencePauseTime()
    {
        return phantomReferencePauseTimes;
    }

    public CensumXYSeries getFinalReferencePauseTimes()
    {
        return finalReferencePauseTimes;
    }

    public CensumXYSeries getJNIWeakReferencePauseTimes()
    {
        return jniWeakReferencePauseTimes;
    }

    public CensumXYSeries getWeakReferenceCounts()
    {
        return weakReferenceCounts;
    }

    public CensumXYSeries getSoftReferenceCounts()
    {
        return softReferenceCounts;
    }

    public CensumXYSeries getFinalReferenceCounts()
    {
        return finalReferenceCounts;
    }

    public CensumXYSeries getPhantomReferenceCounts()
    {
        return phantomReferenceCounts;
    }

    /**
     * Always returns 0 whatever the series contain.
     */
    @Override public double getRuntimeDuration()
    {
        return 0;
    }

    /**
     * Always returns false whatever the series contain.
     */
    @Override public boolean hasWarning()
    {
        return false;
    }

    /**
     * A single non-null series that holds any point makes the report non-empty, and a null slot
     * counts the same as an empty series.
     */
    @Override
    public boolean isEmpty() {
        return
                (weakReferencePauseTimes == null || weakReferencePauseTimes.isEmpty()) &&
                (softReferencePauseTimes == null || softReferencePauseTimes.isEmpty()) &&
                (phantomReferencePauseTimes == null || phantomReferencePauseTimes.isEmpty()) &&
                (finalReferencePauseTimes == null || finalReferencePauseTimes.isEmpty()) &&
                (jniWeakReferencePauseTimes == null || jniWeakReferencePauseTimes.isEmpty()) &&

                (weakReferenceCounts == null || weakReferenceCounts.isEmpty()) &&
                (softReferenceCounts == null || softReferenceCounts.isEmpty()) &&
                (phantomReferenceCounts == null || phantomReferenceCounts.isEmpty()) &&
                (finalReferenceCounts == null || finalReferenceCounts.isEmpty());
    }
}
