/*
 * One (x, y) point of a CensumXYSeries, usually a time stamp in seconds and a measured value. It is
 * a JFreeChart data item, so getX and getY return Numbers.
 */
package com.bravaza.censum.dataset;

import org.jfree.data.xy.XYDataItem;

@SuppressWarnings("serial")
public class CensumXYDataItem extends XYDataItem {

    public CensumXYDataItem(double x, double y) {
        super(x, y);
    }
}
