/*
 * Permanent generation pool figures before and after, plus size, passed unchanged to the memory
 * pool summary base.
 */
package com.bravaza.censum.event.jvm;

import com.bravaza.censum.event.MemoryPoolSummary;

/**
 * <p>
 *     Concrete record for the permanent generation pool in the event log.
 */
public class PermGenSummary extends MemoryPoolSummary {

  public PermGenSummary(long before, long after, long size) {
    super(before, after, size);
  }

}
