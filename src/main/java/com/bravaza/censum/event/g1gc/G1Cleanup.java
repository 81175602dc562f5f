/*
 * A G1 cleanup pause event with a timestamp and duration and no GC cause set.
 */
package com.bravaza.censum.event.g1gc;

import com.bravaza.censum.event.GCCause;
import com.bravaza.censum.event.GarbageCollectionTypes;
import com.bravaza.censum.query.G1Query;
import com.bravaza.censum.query.Query;
import com.bravaza.censum.util.DateTimeStamp;

public class G1Cleanup extends G1GCPauseEvent {

  public G1Cleanup(final DateTimeStamp timeStamp, final double duration) {
    super(timeStamp, GarbageCollectionTypes.G1GCCleanup, GCCause.GCCAUSE_NOT_SET, duration);
  }
  
  /**
   * Routes itself to the query cast as G1Query, so any other query type throws ClassCastException.
   */
  @Override
  public void execute(Query query) {
    ((G1Query)query).record(this);
  }

}
