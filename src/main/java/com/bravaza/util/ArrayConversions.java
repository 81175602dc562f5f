package com.bravaza.util;

import com.google.common.collect.Sets;

import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * This code is a collection of utility methods for converting between different
 * representations of what is essentially the same information.
 */
public class ArrayConversions {

    private ArrayConversions() {
        // Not instantiable.
    }

    /**
     * Convert a list of {@link Double} objects as an array of primitive double objects
     *
     * @param data of java.lang.Double objects
     * @return the same data as primitive doubles
     */
    public static double[] toPrimitive(Collection<Double> data) {
        int xDimension = data.size();
        if (xDimension == 0) {
            return new double[0];
        }

        double[] out = new double[xDimension];

        Iterator<Double> doubleIterator = data.iterator();

        int index = 0;
        while (doubleIterator.hasNext()) {
            out[index++] = doubleIterator.next();
        }

        return out;
    }

    /**
     * Convert a collection of {@link Point2D} objects into an array of their y values
     *
     * @param data of {@link java.awt.geom.Point2D} objects
     * @return the same data as y primitive doubles
     */
    public static double[] toArray(Collection<? extends Point2D> data) {
        int xDimension = data.size();
        if (xDimension == 0) {
            return new double[0];
        }
        double[] out = new double[xDimension];
        Iterator<? extends Point2D> iterator = data.iterator();
        for (int x = 0; x < xDimension; x++) {
            Point2D point = iterator.next();
            out[x] = point.getY();
        }
        return out;
    }


    /**
	 * Convert a list of {@link Point2D} objects into a 2D array, assuming that the list of points define (x,y) coordinates
	 * @param data a list of Point2D objects
     * @return the same data as a 2D array
     */
    public static double[][] to2DArray(List<? extends Point2D> data) {
        int xDimension = data.size();
        if (xDimension == 0) {
            return new double[0][0];
        }

        double[][] out = new double[xDimension][2];
        for (int x = 0; x < xDimension; x++) {
            Point2D point = data.get(x);
            out[x][0] = point.getX();
            out[x][1] = point.getY();
        }
        return out;
    }

    
    /**
     * Zips two arrays of primitive values into a 2D array with an X and Y value for each row.
     */
    public static double[][] zip(double[] first, double[] second) {
        double[][] out = new double[first.length][2];
        for(int i = 0; i < first.length; i++) {
            out[i][0] = first[i];
            out[i][1] = second[i];
        }
        return out;
    }

    public static Set<Double> toSet(final double[] values) {
        final Set<Double> set = Sets.newHashSet();
        for (final double value : values) {
            set.add(value);
        }
        return set;
    }
}
