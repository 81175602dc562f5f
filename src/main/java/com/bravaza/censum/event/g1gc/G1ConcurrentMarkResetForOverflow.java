/*
 * A G1 concurrent event marking a reset after the concurrent mark stack overflowed.
 */
package com.bravaza.censum.event.g1gc;

import com.bravaza.censum.event.GCCause;
import com.bravaza.censum.event.GarbageCollectionTypes;
import com.bravaza.censum.query.G1Query;
import com.bravaza.censum.query.Query;
import com.bravaza.censum.util.DateTimeStamp;

public class G1ConcurrentMarkResetForOverflow extends G1GCConcurrentEvent {

  public G1ConcurrentMarkResetForOverflow(final DateTimeStamp timeStamp) {
    // Duration is fixed at zero and the cause at mark stack overflow, so callers supply only the
    // timestamp.
    super(timeStamp, GarbageCollectionTypes.G1ConcurrentMarkResetForOverflow, GCCause.CONCURRENT_MARK_STACK_OVERFLOW, 0.0);
  }
  
  /**
   * A query that is not a G1Query fails the cast with ClassCastException.
   */
  @Override
  public void execute(Query query) {
    ((G1Query)query).record(this);
  }
}
