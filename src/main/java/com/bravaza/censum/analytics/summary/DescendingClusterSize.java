/*
 * Orders clusters largest first by point count; e.g. sizes 7 and 3 compare to -1 after negation,
 * so the 7-point cluster sorts ahead.
 */
package com.bravaza.censum.analytics.summary;

import java.util.Comparator;

import org.apache.commons.math3.ml.clustering.Cluster;

public class DescendingClusterSize implements Comparator<Cluster<?>>
{
    @Override
    public int compare(Cluster<?> cluster1, Cluster<?> cluster2)
    {
        Integer sizeOf1 = cluster1.getPoints().size();
        Integer sizeOf2 = cluster2.getPoints().size();
        return -1*sizeOf1.compareTo(sizeOf2);
    }
}
