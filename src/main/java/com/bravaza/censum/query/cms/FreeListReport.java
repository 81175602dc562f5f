/*
 * Turns paired lists of timestamps and free-list dictionaries into chart series, one per
 * dictionary measure: total free space, largest chunk, block count, average block size and tree
 * height. Each series method builds a fresh series by walking times and reading the dictionary at
 * the same index. The dictionary list must therefore be at least as long as times.
 */
package com.bravaza.censum.query.cms;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.event.generational.BinaryTreeDictionary;
import com.bravaza.censum.query.Report;
import com.bravaza.censum.util.DateTimeStamp;

import java.util.ArrayList;

public class FreeListReport implements Report {

    private double runtimeDuration;
    private ArrayList<DateTimeStamp> times;
    private ArrayList<BinaryTreeDictionary> freeListState;

    {
        // Runs before either constructor body; the three-argument constructor then replaces this
        // list with the caller's.
        this.times = new ArrayList<>();
    }

    /**
     * Leaves freeListState null and the runtime duration at 0. Because times stays empty, isEmpty
     * is true and every series method skips its loop and returns an empty series.
     */
    public FreeListReport() {
    }

    public FreeListReport(double logDuration, ArrayList<DateTimeStamp> times, ArrayList<BinaryTreeDictionary> events) {
        this.runtimeDuration = logDuration;
        this.times = times;
        // Stores the given lists as they are, so later additions by the caller show up in this
        // report.
        this.freeListState = events;
    }

    @Override
    public double getRuntimeDuration() {
        return runtimeDuration;
    }

    @Override
    public boolean hasWarning() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return times.isEmpty();
    }

    public CensumXYSeries totalFreeSpaceSeries() {
        final CensumXYSeries results = new CensumXYSeries("Total Free Space");
        if (!isEmpty()) {
            for (int i = 0; i < times.size(); i++) {
                results.add(times.get(i).getTimeStamp(), freeListState.get(i).getTotalFreeSpace());
            }
        }
        return results;
    }

    public CensumXYSeries maxChunkSizeSeries() {
        final CensumXYSeries results = new CensumXYSeries("Maximum Chunk Size");
        if (!isEmpty()) {
            for (int i = 0; i < times.size(); i++) {
                results.add(times.get(i).getTimeStamp(), freeListState.get(i).getMaxChunkSize());
            }
        }
        return results;
    }

    public CensumXYSeries numberOfBlocksSeries() {
        final CensumXYSeries results = new CensumXYSeries("Number of Blocks");
        if (!isEmpty()) {
            for (int i = 0; i < times.size(); i++) {
                results.add(times.get(i).getTimeStamp(), freeListState.get(i).getNumberOfBlocks());
            }
        }
        return results;
    }

    public CensumXYSeries averageBlockSizeSeries() {
        final CensumXYSeries results = new CensumXYSeries("Average Block Size");
        if (!isEmpty()) {
            for (int i = 0; i < times.size(); i++) {
                results.add(times.get(i).getTimeStamp(), freeListState.get(i).getAverageBlockSize());
            }
        }
        return results;
    }

    public CensumXYSeries treeHeightSeries() {
        final CensumXYSeries results = new CensumXYSeries("Tree Height");
        if (!isEmpty()) {
            for (int i = 0; i < times.size(); i++) {
                results.add(times.get(i).getTimeStamp(), freeListState.get(i).getTreeHeight());
            }
        }
        return results;
    }
}
