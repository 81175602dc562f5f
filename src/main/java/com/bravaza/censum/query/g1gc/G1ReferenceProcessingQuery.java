/*
 * Turns the reference-processing data of G1 collection events into per-kind series of pause times
 * and counts over time, and hands those series out as a report. Each record overload for a pause
 * event type takes the event's reference summary and passes it to record(ReferenceGCSummary). That
 * method adds one point to a kind's pause-time series and one to its count series, in the same
 * call and at the same x, for each reference kind whose timestamp is present. The series fields
 * are shared state that grows with every recorded summary, and report() wraps those same series
 * objects rather than snapshots of them.
 */
package com.bravaza.censum.query.g1gc;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.event.ReferenceGCSummary;
import com.bravaza.censum.event.g1gc.G1Cleanup;
import com.bravaza.censum.event.g1gc.G1FullGC;
import com.bravaza.censum.event.g1gc.G1Mixed;
import com.bravaza.censum.event.g1gc.G1Remark;
import com.bravaza.censum.event.g1gc.G1SystemGC;
import com.bravaza.censum.event.g1gc.G1Young;
import com.bravaza.censum.event.g1gc.G1YoungInitialMark;
import com.bravaza.censum.query.G1Query;
import com.bravaza.censum.util.DateTimeStamp;

public class G1ReferenceProcessingQuery extends G1Query<ReferenceProcessingReport>
{
    /**
     * Pause-time series, one per reference kind, where x is the kind's timestamp value from
     * getTimeStamp and y is the pause time read from the summary.
     */
    private CensumXYSeries weakReferencePauseTimes = new CensumXYSeries("Weak Reference");
    private CensumXYSeries softReferencePauseTimes = new CensumXYSeries("Soft Reference");
    private CensumXYSeries phantomReferencePauseTimes = new CensumXYSeries("Phantom Reference");
    private CensumXYSeries finalReferencePauseTimes = new CensumXYSeries("Final Reference");
    private CensumXYSeries jniWeakReferencePauseTimes = new CensumXYSeries("JNI Weak Reference");
    /**
     * Count series use the same labels as the pause-time series, so a label alone does not tell a
     * count series from a pause series; each count point shares its x with the pause point added
     * beside it.
     */
    private CensumXYSeries weakReferenceCounts = new CensumXYSeries("Weak Reference");
    private CensumXYSeries softReferenceCounts = new CensumXYSeries("Soft Reference");
    private CensumXYSeries phantomReferenceCounts = new CensumXYSeries("Phantom Reference");
    private CensumXYSeries finalReferenceCounts = new CensumXYSeries("Final Reference");
    private CensumXYSeries jniWeakReferenceCounts = new CensumXYSeries("JNI Weak Reference");

    private ReferenceProcessingReport report;

    /**
     * A new report is built on each call around the live series objects, so points recorded after
     * a report was returned also appear in that report.
     */
    @Override
    public ReferenceProcessingReport report()
    {
        // the report's constructor takes the JNI weak series before the final series
        return new ReferenceProcessingReport(
                weakReferencePauseTimes,
                softReferencePauseTimes,
                phantomReferencePauseTimes,
                jniWeakReferencePauseTimes,
                finalReferencePauseTimes,
                weakReferenceCounts,
                softReferenceCounts,
                phantomReferenceCounts,
                finalReferenceCounts);
    }

    @Override
    public String getName()
    {
        return "Reference Processing";
    }

    /**
     * Every event overload delegates to the summary method, which handles a null summary itself,
     * so the overloads need no checks of their own.
     */
    @Override
    public void record(G1Young collection)
    {
        record(collection.getReferenceGCSummary());
    }

    @Override
    public void record(G1Mixed collection)
    {
        record(collection.getReferenceGCSummary());
    }

    @Override
    public void record(G1YoungInitialMark collection)
    {
        record(collection.getReferenceGCSummary());
    }

    @Override
    public void record(G1Remark collection)
    {
        record(collection.getReferenceGCSummary());
    }

    @Override
    public void record(G1Cleanup collection)
    {
        record(collection.getReferenceGCSummary());
    }

    @Override
    public void record(G1FullGC collection)
    {
        record(collection.getReferenceGCSummary());
    }

    @Override
    public void record(G1SystemGC collection)
    {
        record(collection.getReferenceGCSummary());
    }

    /**
     * A kind contributes only when its timestamp is non-null; for example, a summary with only
     * weak and soft timestamps adds one point to each of the weak and soft pause and count series
     * and leaves the other kinds untouched.
     */
    public void record( ReferenceGCSummary summary )
    {
        // Null check has to be done here!
        if ( summary == null ) return;

        // The same timestamp supplies x for both the pause and the count point, which keeps the
        // two series of a kind aligned point for point.
        DateTimeStamp dateTimeStamp = summary.getWeakReferenceDateTimeStamp();

        if ( dateTimeStamp != null )
        {
            weakReferencePauseTimes.add(dateTimeStamp.getTimeStamp(), summary.getWeakReferencePauseTime());
            weakReferenceCounts.add(dateTimeStamp.getTimeStamp(), summary.getWeakReferenceCount());
        }

        dateTimeStamp = summary.getSoftReferenceDateTimeStamp();

        if ( dateTimeStamp != null )
        {
            softReferencePauseTimes.add(dateTimeStamp.getTimeStamp(), summary.getSoftReferencePauseTime());
            softReferenceCounts.add(dateTimeStamp.getTimeStamp(), summary.getSoftReferenceCount());
        }

        dateTimeStamp = summary.getPhantomReferenceDateTimeStamp();

        if ( dateTimeStamp != null )
        {
            phantomReferencePauseTimes.add(dateTimeStamp.getTimeStamp(), summary.getPhantomReferencePauseTime());
            phantomReferenceCounts.add(dateTimeStamp.getTimeStamp(), summary.getPhantomReferenceCount());
        }

        dateTimeStamp = summary.getFinalReferenceDateTimeStamp();

        if ( dateTimeStamp != null )
        {
            finalReferencePauseTimes.add(dateTimeStamp.getTimeStamp(), summary.getFinalReferencePauseTime());
            finalReferenceCounts.add(dateTimeStamp.getTimeStamp(), summary.getFinalReferenceCount());
        }

        dateTimeStamp = summary.getJniWeakReferenceDateTimeStamp();

        if ( dateTimeStamp != null )
        {
            // The JNI weak pause time is added whenever its timestamp exists, while its count
            // follows the separate condition below.
            jniWeakReferencePauseTimes.add(dateTimeStamp.getTimeStamp(), summary.getJniWeakReferencePauseTime());

            int count = summary.getJniWeakReferenceCount();

            // Unlike the other kinds, the JNI weak count is added only when it is a real count of
            // zero or more; a negative count adds just the pause-time point.
            if (count >= 0)
            {
                jniWeakReferenceCounts.add(dateTimeStamp.getTimeStamp(), summary.getJniWeakReferenceCount());
            }
        }
    }
}
