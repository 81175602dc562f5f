/*
 * Adapts a G1GCMixedCollectionCycles query to the Report interface by reading the query's state on
 * each call. Emptiness, runtime duration and the series always match the query's current contents,
 * and no warning is ever raised.
 */
package com.bravaza.censum.query.g1gc;

import com.bravaza.censum.dataset.CensumXYSeries;
import com.bravaza.censum.query.Report;

import java.util.logging.Logger;

public class G1GCMixedCollectionCyclesReport implements Report {
    private static final Logger LOGGER = Logger.getLogger(G1GCMixedCollectionCyclesReport.class.getName());
    private G1GCMixedCollectionCycles mixedCollectionCycles;

    public G1GCMixedCollectionCyclesReport(G1GCMixedCollectionCycles mixedCollectionCycles) {
        this.mixedCollectionCycles = mixedCollectionCycles;
    }

    @Override
    public double getRuntimeDuration() {
      // getLogDuration is inherited from G1Query, since the query class does not declare it.
      return mixedCollectionCycles.getLogDuration();
    }

    @Override
    public boolean hasWarning() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return mixedCollectionCycles.isEmpty();
    }

    public CensumXYSeries getMixedCycleLengths() {
        return mixedCollectionCycles.getCensumXYSeries();
    }
}
