/*
 * Holds the chart data for reference processing as nine XY series keyed by timestamp: five
 * pause-time series (JNI weak, final, phantom, weak, soft) and four count series (final, phantom,
 * weak, soft). record is the only writer. For each non-null summary it appends one pause point to
 * every pause series, and a count point only when that count is positive. Callers read each series
 * through its getter after all events have been recorded.
 */
package com.bravaza.censum.query.g1gc;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.event.ReferenceGCSummary;
import com.bravaza.censum.query.Report;

public class G1ReferenceProcessingReport implements Report
{
    /**
     * The pause-time and count series for the same reference type share a label, such as "Final
     * Reference". A chart can only tell them apart by which getter supplied the series.
     */
    private CensumXYSeries jniWeakReferencePauseTimes = new CensumXYSeries( "JNI Weak Reference" );

    public CensumXYSeries getJNIWeakReferencePauseTimes()
    {
        return jniWeakReferencePauseTimes;
    }

    private CensumXYSeries finalReferencePauseTimes = new CensumXYSeries( "Final Reference" );

    public CensumXYSeries getFinalReferencePauseTimes()
    {
        return finalReferencePauseTimes;
    }

    private CensumXYSeries phantomReferencePauseTimes = new CensumXYSeries( "Phantom Reference" );

    public CensumXYSeries getPhantomReferencePauseTime()
    {
        return phantomReferencePauseTimes;
    }

    private CensumXYSeries weakReferencePauseTimes = new CensumXYSeries( "Weak Reference" );

    public CensumXYSeries getWeakReferencePauseTimes()
    {
        return weakReferencePauseTimes;
    }

    private CensumXYSeries softReferencePauseTimes = new CensumXYSeries( "Soft Reference" );

    public CensumXYSeries getSoftReferencePauseTimes()
    {
        return softReferencePauseTimes;
    }

    /**
     * Count series only get points for positive counts, so they can hold fewer points than the
     * matching pause series.
     */
    private CensumXYSeries finalReferenceCounts = new CensumXYSeries( "Final Reference" );

    public CensumXYSeries getFinalReferenceCounts()
    {
        return finalReferenceCounts;
    }

    private CensumXYSeries phantomReferenceCounts = new CensumXYSeries( "Phantom Reference" );

    public CensumXYSeries getPhantomReferenceCounts()
    {
        return phantomReferenceCounts;
    }

    private CensumXYSeries weakReferenceCounts = new CensumXYSeries( "Weak Reference" );

    public CensumXYSeries getWeakReferenceCounts()
    {
        return weakReferenceCounts;
    }

    private CensumXYSeries softReferenceCounts = new CensumXYSeries( "Soft Reference" );

    public CensumXYSeries getSoftReferenceCounts()
    {
        return softReferenceCounts;
    }

    @Override
    public double getRuntimeDuration()
    {
        // No runtime duration is tracked here; this is always zero.
        return 0.0D;
    }

    @Override
    public boolean hasWarning()
    {
        // This report never raises a warning.
        return false;
    }

    @Override
    public boolean isEmpty()
    {
        // Every non-null summary adds a weak-reference pause point, so this is true exactly when
        // no summary has been recorded. It does not check whether any pause or count was actually
        // nonzero.
        return weakReferencePauseTimes.isEmpty();
    }

    public void record( ReferenceGCSummary summary )
    {
        // A null summary leaves all nine series unchanged.
        if ( summary == null )
        {
            return;
        }

        // Each pause point is placed at its own reference type's timestamp, not at one shared
        // collection time. Points are added even when the pause is zero.
        jniWeakReferencePauseTimes.add( summary.getJniWeakReferenceDateTimeStamp().getTimeStamp(),
            summary.getJniWeakReferencePauseTime() );

        finalReferencePauseTimes.add( summary.getFinalReferenceDateTimeStamp().getTimeStamp(),
            summary.getFinalReferencePauseTime() );

        phantomReferencePauseTimes.add( summary.getPhantomReferenceDateTimeStamp().getTimeStamp(),
            summary.getPhantomReferencePauseTime() );

        weakReferencePauseTimes.add( summary.getWeakReferenceDateTimeStamp().getTimeStamp(),
            summary.getWeakReferencePauseTime() );

        softReferencePauseTimes.add( summary.getSoftReferenceDateTimeStamp().getTimeStamp(),
            summary.getSoftReferencePauseTime() );

        // Zero or negative counts are skipped. For example, a summary with final count 0 and weak
        // count 12 adds a point to weakReferenceCounts only.
        if ( summary.getFinalReferenceCount() > 0 )
        {
            finalReferenceCounts.add( summary.getFinalReferenceDateTimeStamp().getTimeStamp(),
                summary.getFinalReferenceCount() );
        }

        if ( summary.getPhantomReferenceCount() > 0 )
        {
            phantomReferenceCounts.add( summary.getPhantomReferenceDateTimeStamp().getTimeStamp(),
                summary.getPhantomReferenceCount() );
        }

        if ( summary.getWeakReferenceCount() > 0 )
        {
            weakReferenceCounts.add( summary.getWeakReferenceDateTimeStamp().getTimeStamp(),
                summary.getWeakReferenceCount() );
        }

        if ( summary.getSoftReferenceCount() > 0 )
        {
            softReferenceCounts.add( summary.getSoftReferenceDateTimeStamp().getTimeStamp(),
                summary.getSoftReferenceCount() );
        }
    }
}
