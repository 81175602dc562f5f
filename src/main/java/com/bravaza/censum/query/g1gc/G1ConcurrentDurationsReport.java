/*
 * Collects G1 concurrent-cycle timings into chart series keyed by each event's timestamp.
 * Initial-mark, remark and cleanup events go into the "Pause Duration" series. Concurrent mark,
 * concurrent cleanup and root region scan events go into the "Concurrent Duration" series. Each
 * record method adds exactly one point, with x taken from the event's timestamp and y from its
 * duration.
 */
package com.bravaza.censum.query.g1gc;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.event.g1gc.ConcurrentScanRootRegion;
import com.bravaza.censum.event.g1gc.G1Cleanup;
import com.bravaza.censum.event.g1gc.G1ConcurrentCleanup;
import com.bravaza.censum.event.g1gc.G1ConcurrentMark;
import com.bravaza.censum.event.g1gc.G1ConcurrentMarkResetForOverflow;
import com.bravaza.censum.event.g1gc.G1Remark;
import com.bravaza.censum.event.g1gc.G1YoungInitialMark;
import com.bravaza.censum.query.Report;

public class G1ConcurrentDurationsReport implements Report {

  private CensumXYSeries tenuredRegionPauseTimes = new CensumXYSeries("Pause Duration");
  private CensumXYSeries tenuredRegionConcurrentTimes = new CensumXYSeries("Concurrent Duration");
  private CensumXYSeries overFlows = new CensumXYSeries("Concurrent Mark Reset for Overflow");
  private CensumXYSeries abortedConcurrentMark = new CensumXYSeries("Concurrent Mark Aborted");

  public CensumXYSeries getG1TenuredRegionPauseTimes() {
    return tenuredRegionPauseTimes;
  }

  public CensumXYSeries getG1ConcurrentTimes() {
    return tenuredRegionConcurrentTimes;
  }

  public CensumXYSeries getAbortedConcurrentMark() {
    return abortedConcurrentMark;
  }

  public CensumXYSeries getOverFlows() {
    return overFlows;
  }

  @Override
  public double getRuntimeDuration() {
    return 0;
  }

  @Override
  public boolean hasWarning(){
    return false;
  }

  /**
   * Emptiness looks only at the concurrent series. A report that holds pause points or overflow
   * markers but no concurrent points still counts as empty.
   */
  @Override
  public boolean isEmpty() {
    return tenuredRegionConcurrentTimes.isEmpty();
  }

  public void record(G1YoungInitialMark collection){
    tenuredRegionPauseTimes.add(collection.getDateTimeStamp().getTimeStamp(), collection.getDuration());
  }

  public void record(G1ConcurrentMark collection){
    tenuredRegionConcurrentTimes.add(collection.getDateTimeStamp().getTimeStamp(), collection.getDuration());
  }

  public void record(G1Remark collection){
    tenuredRegionPauseTimes.add(collection.getDateTimeStamp().getTimeStamp(), collection.getDuration());
  }

  public void record(G1ConcurrentCleanup collection){
    tenuredRegionConcurrentTimes.add(collection.getDateTimeStamp().getTimeStamp(), collection.getDuration());
  }

  public void record(G1Cleanup collection){
    tenuredRegionPauseTimes.add(collection.getDateTimeStamp().getTimeStamp(), collection.getDuration());
  }

  public void record(ConcurrentScanRootRegion collection){
    tenuredRegionConcurrentTimes.add(collection.getDateTimeStamp().getTimeStamp(), collection.getDuration());
  }

  /**
   * Only the timestamp carries information here, because y is fixed at 0.0. The series marks when
   * each overflow reset happened rather than how long it took.
   */
  public void record(G1ConcurrentMarkResetForOverflow collection){
    overFlows.add(collection.getDateTimeStamp().getTimeStamp(), 0.0);
  }
}
