/*
 * A G1 remark pause event that, besides timestamp and duration, holds the time spent in reference
 * processing, finalize marking and unloading. The three-argument constructor sets only reference
 * processing time; the five-argument one chains to it and then fills the other two, which
 * otherwise stay at zero.
 */
package com.bravaza.censum.event.g1gc;

import com.bravaza.censum.event.GCCause;
import com.bravaza.censum.event.GarbageCollectionTypes;
import com.bravaza.censum.query.G1Query;
import com.bravaza.censum.query.Query;
import com.bravaza.censum.util.DateTimeStamp;

public class G1Remark extends G1GCPauseEvent {
  
  private double referenceProcessingTime = 0.0;
  
  private double finalizeMarkingTime = 0.0;
  
  private double unloadingTime = 0.0;

  public G1Remark(final DateTimeStamp timeStamp, final double referenceProcessingTimes, final double duration) {
    // The GC cause is always set to unknown for remark events.
    super(timeStamp, GarbageCollectionTypes.G1GCRemark, GCCause.UNKNOWN_GCCAUSE, duration);
    this.referenceProcessingTime = referenceProcessingTimes;
  }
  
    public G1Remark(final DateTimeStamp timeStamp, final double referenceProcessingTimes, final double finalizeMarking,
      final double unloading, final double duration) {
    this(timeStamp, referenceProcessingTimes, duration);
    this.finalizeMarkingTime = finalizeMarking;
    this.unloadingTime = unloading;
  }

  public double getReferenceProcessingTime() {
    return referenceProcessingTime;
  }

  public double getFinalizeMarkingTime() {
    return finalizeMarkingTime;
  }

  public double getUnloadingTime() {
    return unloadingTime;
  }
  
  /**
   * Passed to the query cast as G1Query; other query types fail the cast.
   */
  @Override
  public void execute(Query query) {
    ((G1Query)query).record(this);
  }
}
