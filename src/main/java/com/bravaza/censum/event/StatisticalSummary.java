/*
 * Min, average and max over the GC worker threads of one parallel phase, in milliseconds.
 */
package com.bravaza.censum.event;

public class StatisticalSummary {

    private final double min;
    private final double average;
    private final double max;

    public StatisticalSummary(double min, double average, double max) {
        this.min = min;
        this.average = average;
        this.max = max;
    }

    public double getMax() {
        return max;
    }
}
