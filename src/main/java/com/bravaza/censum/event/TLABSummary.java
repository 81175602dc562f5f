/*
 * Accumulates record strings in a list, one per add call; addTLABRecord does nothing.
 */
package com.bravaza.censum.event;

import java.util.ArrayList;

/*
 User is expected to make several calls to add()
 to accumulate new entries
 */

public class TLABSummary {
  ArrayList<String> tlabRecords = new ArrayList<>();

  public void add(String record) {
    tlabRecords.add(record);
  }

  public void addTLABRecord () {

  }
}
