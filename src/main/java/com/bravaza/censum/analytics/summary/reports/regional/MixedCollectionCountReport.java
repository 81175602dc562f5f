/*
 * Wraps a map of integer keys to counts and exposes it as two parallel arrays for the report
 * interface; it reports no runtime duration, never raises a warning, and is empty exactly when the
 * map is.
 */
package com.bravaza.censum.analytics.summary.reports.regional;

import com.bravaza.censum.query.Report;
import com.bravaza.censum.query.WarningSeverityLevel;

import java.util.HashMap;

public class MixedCollectionCountReport implements Report {

  private final HashMap<Integer, Integer> counts;

  /**
   * Keeps the caller's map itself rather than a copy, so later changes to it show in the report.
   */
  public MixedCollectionCountReport(HashMap<Integer, Integer> counts) {
    this.counts = counts;
  }

  public Integer[] getCycleLengths() {
    return counts.keySet().toArray(new Integer[0]);
  }

  /**
   * Walks the same key set as getCycleLengths, so index i here pairs with index i there as long as
   * the map is unchanged between calls.
   */
  public Integer[] getCycleCounts() {
    Integer[] mixedCollectionsCycleCounts = new Integer[counts.size()];

    int index = 0;
    for (Integer key : counts.keySet()) {
      mixedCollectionsCycleCounts[index++] = counts.get(key);
    }
    return mixedCollectionsCycleCounts;
  }

  @Override
  public double getRuntimeDuration() {
    return 0.0;
  }

  @Override
  public boolean hasWarning() {
    return false;
  }

  @Override
  public boolean isEmpty() {
    return counts.isEmpty();
  }

  public WarningSeverityLevel getWarningSeverityLevel() {
    return WarningSeverityLevel.ADVICE;
  }
}
