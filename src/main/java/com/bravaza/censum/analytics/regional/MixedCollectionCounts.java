/*
 * Builds a histogram of back-to-back mixed collections. Each mixed event lengthens the current
 * run, and a young, initial-mark, full or system collection closes the run and tallies its length.
 * The map goes from run length to the number of runs of that length.
 */
package com.bravaza.censum.analytics.regional;

import com.bravaza.censum.analytics.summary.reports.regional.MixedCollectionCountReport;
import com.bravaza.censum.event.g1gc.G1FullGC;
import com.bravaza.censum.event.g1gc.G1Mixed;
import com.bravaza.censum.event.g1gc.G1SystemGC;
import com.bravaza.censum.event.g1gc.G1Young;
import com.bravaza.censum.event.g1gc.G1YoungInitialMark;
import com.bravaza.censum.query.G1Query;

import java.util.HashMap;

public class MixedCollectionCounts extends G1Query<MixedCollectionCountReport> {
    private int mixedCollectionCount = 0;
    /**
     * A run still open when report() is called is not in this map. report() hands this map object
     * itself to the report.
     */
    private HashMap<Integer, Integer> mixedCollectionCounts = new HashMap<Integer, Integer>();

    @Override
    public String getName() {
        return "G1GC Query";
    }

    @Override
    public MixedCollectionCountReport report() {
        return new MixedCollectionCountReport(mixedCollectionCounts);
    }

    /**
     * Example: Mixed, Mixed, Mixed, Young raises the entry for key 3 by one and resets the run. A
     * closing event with no mixed run before it returns early, so key 0 never appears.
     */
    private void recordMixedCollections() {
        int count = 0;
        if (mixedCollectionCount == 0) return;
        if (mixedCollectionCounts.containsKey(mixedCollectionCount)) {
            count = mixedCollectionCounts.get(mixedCollectionCount);
        }
        mixedCollectionCounts.put(mixedCollectionCount, ++count);
        this.mixedCollectionCount = 0;
    }

    @Override
    public void record(G1Young event) {
        this.recordMixedCollections();
    }

    @Override
    public void record(G1Mixed event) {
        this.mixedCollectionCount++;
    }

    @Override
    public void record(G1YoungInitialMark event) {
        this.recordMixedCollections();
    }

    @Override
    public void record(G1FullGC event) {
        this.recordMixedCollections();
    }

    @Override
    public void record(G1SystemGC collection) {
        this.recordMixedCollections();
    }
}
