/*
 * Measures how many mixed collections follow each G1 initial mark. It adds one chart point per
 * cycle, with x as the initial mark's timestamp and y as the mixed count. State is carried across
 * calls in mixedRatio and initialMark, so events must be recorded in log order. Every record
 * override also passes the event's timestamp to the G1Query base. The concurrent-phase and
 * string-deduplication overrides do only that and leave the count alone.
 */
package com.bravaza.censum.query.g1gc;

import com.bravaza.censum.dataset.CensumXYDataItem;
import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.event.g1gc.ConcurrentScanRootRegion;
import com.bravaza.censum.event.g1gc.G1Cleanup;
import com.bravaza.censum.event.g1gc.G1ConcurrentCleanup;
import com.bravaza.censum.event.g1gc.G1ConcurrentMark;
import com.bravaza.censum.event.g1gc.G1ConcurrentMarkResetForOverflow;
import com.bravaza.censum.event.g1gc.G1ConcurrentStringDeduplication;
import com.bravaza.censum.event.g1gc.G1FullGC;
import com.bravaza.censum.event.g1gc.G1Mixed;
import com.bravaza.censum.event.g1gc.G1Remark;
import com.bravaza.censum.event.g1gc.G1SystemGC;
import com.bravaza.censum.event.g1gc.G1Young;
import com.bravaza.censum.event.g1gc.G1YoungInitialMark;
import com.bravaza.censum.query.G1Query;
import com.bravaza.censum.util.DateTimeStamp;

import java.util.logging.Logger;

public class G1GCMixedCollectionCycles extends G1Query<G1GCMixedCollectionCyclesReport> {
  private static final Logger LOGGER = Logger.getLogger(G1GCMixedCollectionCycles.class.getName());

  private CensumXYSeries mixedCyclesLengths = new CensumXYSeries("Mixed Collection Ratios");
  private int count = 0;

  /**
   * Builds a new wrapper on every call. Each wrapper reads this query's live series, so a report
   * taken early still shows later records.
   */
  @Override
  public G1GCMixedCollectionCyclesReport report() {
    return new G1GCMixedCollectionCyclesReport(this);
  }

  @Override
  public String getName() {
    return "Mixed Collection Ratios";
  }

  CensumXYSeries getCensumXYSeries() {
    return mixedCyclesLengths;
  }

  /**
   * Counts the mixed collections seen since the last initial mark. initialMark holds that mark's
   * timestamp, which becomes the x value when the count is flushed.
   */
  private int mixedRatio = 0;
  private DateTimeStamp initialMark = null;

  @Override
  public void record(G1Mixed collection) {
    super.timeOfCollectionEvent(collection.getDateTimeStamp());
    mixedRatio++;
  }

  /**
   * Closes any open cycle against the previous initial mark before starting a new one. Example: an
   * initial mark at 100, mixed collections at 105 and 110, then an initial mark at 200 adds the
   * point (100, 2). Counting then restarts from 200. Mixed collections with no initial mark
   * before them (a log that starts mid-cycle, or after a flush) add no point.
   */
  @Override
  public void record(G1YoungInitialMark collection) {
    super.timeOfCollectionEvent(collection.getDateTimeStamp());
    if (mixedRatio > 0) {
      if (initialMark != null) {
           mixedCyclesLengths.add(new CensumXYDataItem(initialMark.getTimeStamp(), mixedRatio));
      }
      mixedRatio = 0;
    }
    initialMark = collection.getDateTimeStamp();
  }

  /**
   * Adds a point only when at least one mixed collection was counted after a known initial mark.
   * Any counted run then resets both the count and the stored initial-mark time. With a zero count
   * it changes nothing.
   */
  private void recordMixedCollectionRatios() {
    if (mixedRatio > 0) {
      if (initialMark != null) {
        mixedCyclesLengths.add(new CensumXYDataItem(initialMark.getTimeStamp(), mixedRatio));
      }
      mixedRatio = 0;
      initialMark = null;
    }
  }

  /**
   * Young, full, system, remark and cleanup events all end the current mixed run. Example: an
   * initial mark at 100, then three mixed collections, then a young collection adds (100, 3).
   */
  @Override
  public void record(G1Young collection) {
    super.timeOfCollectionEvent(collection.getDateTimeStamp());
    recordMixedCollectionRatios();
  }

  @Override
  public void record(G1FullGC collection) {
    super.timeOfCollectionEvent(collection.getDateTimeStamp());
    recordMixedCollectionRatios();
  }

  @Override
  public void record(G1SystemGC collection) {
    super.timeOfCollectionEvent(collection.getDateTimeStamp());
    recordMixedCollectionRatios();
  }

  @Override
  public void record(G1Remark collection) {
    super.timeOfCollectionEvent(collection.getDateTimeStamp());
    recordMixedCollectionRatios();
  }

  @Override
  public void record(G1Cleanup collection) {
    super.timeOfCollectionEvent(collection.getDateTimeStamp());
    recordMixedCollectionRatios();
  }

  @Override
  public void record(G1ConcurrentStringDeduplication collection) {
    super.timeOfCollectionEvent(collection.getDateTimeStamp());
  }

  @Override
  public void record(G1ConcurrentMark collection) {
    super.timeOfCollectionEvent(collection.getDateTimeStamp());
  }

  @Override
  public void record(G1ConcurrentCleanup collection) {
    super.timeOfCollectionEvent(collection.getDateTimeStamp());
  }

  @Override
  public void record(ConcurrentScanRootRegion collection) {
    super.timeOfCollectionEvent(collection.getDateTimeStamp());
  }

  @Override
  public void record(G1ConcurrentMarkResetForOverflow collection) {
    super.timeOfCollectionEvent(collection.getDateTimeStamp());
  }

  public boolean isEmpty() {
    return mixedCyclesLengths.isEmpty();
  }
}
