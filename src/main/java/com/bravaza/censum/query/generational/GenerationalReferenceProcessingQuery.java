/*
 * Collects reference-processing pause times and reference counts from the reference summaries
 * attached to generational collection events, and wraps them in a ReferenceProcessingReport. Each
 * record overload takes the summary from its event and hands it to record(ReferenceGCSummary).
 * That method adds one point per reference type to both a pause-time series and a count series,
 * and it does so only when that type has a timestamp. The ten series fields keep their points for
 * the life of the query and are never cleared, so each report() call sees everything recorded up
 * to then.
 */
package com.bravaza.censum.query.generational;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.event.ReferenceGCSummary;
import com.bravaza.censum.event.generational.CMSRemark;
import com.bravaza.censum.event.generational.ConcurrentModeFailure;
import com.bravaza.censum.event.generational.ConcurrentModeInterrupted;
import com.bravaza.censum.event.generational.ConcurrentPreClean;
import com.bravaza.censum.event.generational.DefNew;
import com.bravaza.censum.event.generational.FullGC;
import com.bravaza.censum.event.generational.PSFullGC;
import com.bravaza.censum.event.generational.PSYoungGen;
import com.bravaza.censum.event.generational.ParNew;
import com.bravaza.censum.event.generational.ParNewPromotionFailed;
import com.bravaza.censum.event.generational.SystemGC;
import com.bravaza.censum.event.generational.YoungGC;
import com.bravaza.censum.query.GenerationalHeapQuery;
import com.bravaza.censum.query.g1gc.ReferenceProcessingReport;
import com.bravaza.censum.util.DateTimeStamp;

public class GenerationalReferenceProcessingQuery extends GenerationalHeapQuery<ReferenceProcessingReport>
{
    /**
     * Pause-time series, one per reference type. Each point's x value is that type's own timestamp
     * from the summary, not the event's timestamp.
     */
    private CensumXYSeries weakReferencePauseTimes = new CensumXYSeries("Weak Reference");
    private CensumXYSeries softReferencePauseTimes = new CensumXYSeries("Soft Reference");
    private CensumXYSeries phantomReferencePauseTimes = new CensumXYSeries("Phantom Reference");
    private CensumXYSeries finalReferencePauseTimes = new CensumXYSeries("Final Reference");
    private CensumXYSeries jniWeakReferencePauseTimes = new CensumXYSeries("JNI Weak Reference");

    /**
     * Count series reuse the labels of the pause-time series above, so the two families can only
     * be told apart by the field that holds them.
     */
    private CensumXYSeries weakReferenceCounts = new CensumXYSeries("Weak Reference");
    private CensumXYSeries softReferenceCounts = new CensumXYSeries("Soft Reference");
    private CensumXYSeries phantomReferenceCounts = new CensumXYSeries("Phantom Reference");
    private CensumXYSeries finalReferenceCounts = new CensumXYSeries("Final Reference");
    private CensumXYSeries jniWeakReferenceCounts = new CensumXYSeries("JNI Weak Reference");

    @Override
    public ReferenceProcessingReport report()
    {
        // A new report is built on every call from the series currently held in the fields. The
        // arguments are positional and must follow the report constructor's parameter order.
        return new ReferenceProcessingReport(weakReferencePauseTimes,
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
     * This method is not an override and has an empty body, so a pre-clean phase adds no points
     * here.
     */
    public void process(ConcurrentPreClean concurrentPreClean)
    {
    }

    @Override
    public void record(CMSRemark cmsRemark)
    {
        // A remark may come without a reference summary. The null case would also be handled by
        // record(ReferenceGCSummary), which returns early on null.
        if (cmsRemark.getReferenceGCSummary() != null) {
            record(cmsRemark.getReferenceGCSummary());
        }
    }

    @Override
    public void record(FullGC fullGC)
    {
        // The summary is forwarded without a check here, because the null case is handled by the
        // target method.
        record(fullGC.getReferenceGCSummary());
    }

    @Override
    public void record(PSFullGC fullGC)
    {
        record(fullGC.getReferenceGCSummary());
    }

    @Override
    public void record(SystemGC systemGC)
    {
        record(systemGC.getReferenceGCSummary());
    }

    @Override
    public void record(ConcurrentModeFailure concurrentModeFailure)
    {
        record(concurrentModeFailure.getReferenceGCSummary());
    }

    public void process(ConcurrentModeInterrupted concurrentModeInterrupted)
    {
        if (concurrentModeInterrupted.getReferenceGCSummary() != null) {
            record(concurrentModeInterrupted.getReferenceGCSummary());
        }
    }

    @Override
    public void record(DefNew defNew)
    {
        record(defNew.getReferenceGCSummary());
    }

    @Override
    public void record(ParNew parNew)
    {
        record(parNew.getReferenceGCSummary());
    }

    @Override
    public void record(ParNewPromotionFailed parNewPromotionFailed)
    {
        record(parNewPromotionFailed.getReferenceGCSummary());
    }

    @Override
    public void record(PSYoungGen psYoungGen)
    {
        record(psYoungGen.getReferenceGCSummary());
    }

    @Override
    public void record(YoungGC youngGC)
    {
        record(youngGC.getReferenceGCSummary());
    }

    /**
     * This is the shared sink for every event type. Each of the five blocks below works on its
     * own, so a summary that carries only soft and final timings adds points to just those four
     * series.
     */
    public void record(ReferenceGCSummary referenceGCSummary)
    {
        // A null summary means the event carried no reference timings, and nothing is added.
        if (referenceGCSummary == null)
            return;
        
        DateTimeStamp timeStamp;

        // The pause and count points for a type share one timestamp, so the two series line up
        // point for point. For example, a weak timestamp of 12.5 with a pause of 0.003 and a count
        // of 40 adds (12.5, 0.003) and (12.5, 40).
        timeStamp = referenceGCSummary.getWeakReferenceDateTimeStamp();
        if (timeStamp != null) {
            weakReferencePauseTimes.add(timeStamp.getTimeStamp(), referenceGCSummary.getWeakReferencePauseTime());
            weakReferenceCounts.add(timeStamp.getTimeStamp(), referenceGCSummary.getWeakReferenceCount());
        }

        timeStamp = referenceGCSummary.getSoftReferenceDateTimeStamp();
        if (timeStamp != null) {
            softReferencePauseTimes.add(timeStamp.getTimeStamp(), referenceGCSummary.getSoftReferencePauseTime());
            softReferenceCounts.add(timeStamp.getTimeStamp(), referenceGCSummary.getSoftReferenceCount());
        }

        timeStamp = referenceGCSummary.getPhantomReferenceDateTimeStamp();
        if (timeStamp != null) {
            phantomReferencePauseTimes.add(timeStamp.getTimeStamp(), referenceGCSummary.getPhantomReferencePauseTime());
            phantomReferenceCounts.add(timeStamp.getTimeStamp(), referenceGCSummary.getPhantomReferenceCount());
        }

        timeStamp = referenceGCSummary.getFinalReferenceDateTimeStamp();
        if (timeStamp != null) {
            finalReferencePauseTimes.add(timeStamp.getTimeStamp(), referenceGCSummary.getFinalReferencePauseTime());
            finalReferenceCounts.add(timeStamp.getTimeStamp(), referenceGCSummary.getFinalReferenceCount());
        }

        // For JNI weak references, the pause point is added whenever the timestamp exists,
        // independent of the count condition below.
        timeStamp = referenceGCSummary.getJniWeakReferenceDateTimeStamp();
        if (timeStamp != null) {
            jniWeakReferencePauseTimes.add(timeStamp.getTimeStamp(), referenceGCSummary.getJniWeakReferencePauseTime());
            int count = referenceGCSummary.getJniWeakReferenceCount();
            if (count >= 0) {
                jniWeakReferenceCounts.add(timeStamp.getTimeStamp(), referenceGCSummary.getJniWeakReferenceCount());
            }
        }
    }

}
