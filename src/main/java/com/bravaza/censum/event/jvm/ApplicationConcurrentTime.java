/*
 * A JVM event holding a timestamp and duration; execute routes it to the query cast as
 * JVMEventQuery, so any other query type fails the cast.
 */
package com.bravaza.censum.event.jvm;

import com.bravaza.censum.query.JVMEventQuery;
import com.bravaza.censum.query.Query;
import com.bravaza.censum.util.DateTimeStamp;

/**
 * <p>
 * Quantifies the amount of time that the application was running
 * for during a concurrent GC.
 */
public class ApplicationConcurrentTime extends JVMEvent {

  public ApplicationConcurrentTime (DateTimeStamp timeStamp, double duration){
    super (timeStamp, duration);
  }

  @Override
  public void execute(final Query query) {
    ((JVMEventQuery)query).record(this);
  }
}
