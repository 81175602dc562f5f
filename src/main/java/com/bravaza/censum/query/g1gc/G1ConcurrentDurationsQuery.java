/*
 * Forwards each G1 concurrent-cycle event it receives to one G1ConcurrentDurationsReport. That
 * report sorts the durations into pause and concurrent series. Each record override only calls the
 * overload of the same type on the report. The query holds no state of its own beyond that report.
 */
package com.bravaza.censum.query.g1gc;

import com.bravaza.censum.event.g1gc.ConcurrentScanRootRegion;
import com.bravaza.censum.event.g1gc.G1Cleanup;
import com.bravaza.censum.event.g1gc.G1ConcurrentCleanup;
import com.bravaza.censum.event.g1gc.G1ConcurrentMark;
import com.bravaza.censum.event.g1gc.G1ConcurrentMarkResetForOverflow;
import com.bravaza.censum.event.g1gc.G1Remark;
import com.bravaza.censum.event.g1gc.G1YoungInitialMark;
import com.bravaza.censum.query.G1Query;

public class G1ConcurrentDurationsQuery extends G1Query<G1ConcurrentDurationsReport> {

  /**
   * Created once per query, and report() returns this same instance every time. A report taken
   * early is therefore the object that later record calls keep filling.
   */
  private final G1ConcurrentDurationsReport report = new G1ConcurrentDurationsReport();
  @Override
  public G1ConcurrentDurationsReport report() {
    return report;
  }

  @Override
  public String getName() {
    return "Concurrent Phase Durations";
  }

  @Override
  public void record(G1YoungInitialMark collection){
    report.record(collection);
  }

  @Override
  public void record(G1ConcurrentMark collection){
    report.record(collection);
  }

  @Override
  public void record(G1Remark collection){
    report.record(collection);
  }

  @Override
  public void record(G1ConcurrentCleanup collection){
    report.record(collection);
  }

  @Override
  public void record(G1Cleanup collection){
    report.record(collection);
  }

  @Override
  public void record(ConcurrentScanRootRegion collection){
    report.record(collection);
  }

  @Override
  public void record(G1ConcurrentMarkResetForOverflow collection){
    report.record(collection);
  }
}
