/*
 * A JVM event with duration fixed at zero, marked for the event bus.
 */
package com.bravaza.censum.event.jvm;

import com.bravaza.censum.EventbusMessage;
import com.bravaza.censum.query.Query;
import com.bravaza.censum.util.DateTimeStamp;

/**
 * <p>
 *     Event marking the end of the JVM.
 */

@EventbusMessage
public class JVMTermination extends JVMEvent {

  public JVMTermination(final DateTimeStamp timeStamp){
    super(timeStamp, 0.0);
  }

  @Override
  public void execute(final Query query) {
    // Unlike the other JVM events here, it calls record on Query directly, so no cast is needed.
    query.record(this);
  }
}
