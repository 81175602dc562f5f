/*
 * Adapts one time-versus-occupancy sample into a commons-math clustering point whose coordinates
 * are occupancy, then pool size. It keeps the sample so the point's time can still be read after
 * clustering.
 */
package com.bravaza.censum.analytics.summary;

import com.bravaza.censum.query.generational.TimeVsOccupancy;

import org.apache.commons.math3.ml.clustering.Clusterable;

public class ClusterableHeapAndOccupancy implements Clusterable {
    
    /**
     * Indices into pointValues; they must match the order in which the constructor fills the
     * array.
     */
    private static final int POOL_SIZE = 1;
    private static final int OCCUPANCY = 0;
    private final TimeVsOccupancy data;

    private final double[] pointValues;

    public ClusterableHeapAndOccupancy (TimeVsOccupancy data) {
        this.data = data;
        this.pointValues = new double[]{data.getOccupancy(), data.getPoolSize()};
    }

    public double getTime() {
        // A point with no backing sample has no time, so this throws instead of dereferencing
        // null.
        if (isCentroid())
            throw new IllegalStateException("Centroids have no time");
        
        return data.getTime();
    }

    public double getOccupancy() {
        return pointValues[OCCUPANCY];
    }

    public double getPoolSize() {
        return pointValues[POOL_SIZE];
    }

    @SuppressWarnings("boxing")
    private boolean isCentroid() {
        return data == null;
    }

    @Override
    public String toString() {
        return data.toString();
    }

    @Override
    public double[] getPoint() {
        // Returns the field itself, so the clusterer measures distance on occupancy and pool size
        // together.
        return pointValues;
    }
}
