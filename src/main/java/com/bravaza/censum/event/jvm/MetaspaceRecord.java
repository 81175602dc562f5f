/*
 * Metaspace pool figures before and after, plus size, passed unchanged to the memory pool summary
 * base.
 */
package com.bravaza.censum.event.jvm;

import com.bravaza.censum.event.MemoryPoolSummary;

/**
 * <p>
 *     Concrete record for the metaspace pool in the event log.
 */
public class MetaspaceRecord extends MemoryPoolSummary {

  public MetaspaceRecord(long before, long after, long size) {
    super(before, after, size);
  }

}
