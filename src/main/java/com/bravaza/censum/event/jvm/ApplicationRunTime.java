/*
 * Holds a timestamp and a duration and, when executed, records itself on the query cast to
 * JVMEventQuery; a query of another type throws ClassCastException.
 */
package com.bravaza.censum.event.jvm;

import com.bravaza.censum.query.JVMEventQuery;
import com.bravaza.censum.query.Query;
import com.bravaza.censum.util.DateTimeStamp;

/**
 * <p>
 * Quantifies the amount of time spent running the application.
 */
public class ApplicationRunTime extends JVMEvent {

  public ApplicationRunTime(DateTimeStamp timeStamp, double duration) {
    super(timeStamp, duration);
  }

  @Override
  public void execute(final Query query) {
    ((JVMEventQuery)query).record(this);
  }
}
