/*
 * Adapts a series of data points to a JFreeChart XYSeries named after the source series, copying
 * each point's x and y values.
 */
package com.bravaza.censum.query;

import com.bravaza.censum.dataset.CensumXYDataItem;
import com.bravaza.censum.dataset.CensumXYSeries;

import java.util.ArrayList;

import org.jfree.data.xy.XYDataItem;
import org.jfree.data.xy.XYSeries;

public class JFreeChartXYDataSeries extends XYSeries {

    public static XYSeries toJFreeChart(CensumXYSeries censumXYDataPoints) {
        return new JFreeChartXYDataSeries(censumXYDataPoints);
    }

    public JFreeChartXYDataSeries(CensumXYSeries series) {
        super(series.getName());
        // Filling the inherited list directly skips XYSeries.add, so points keep their source
        // order and no change events fire.
        data = new ArrayList<XYDataItem>();
        for (CensumXYDataItem item : series.getItems()) {
            data.add(new XYDataItem(item.getX(), item.getY()));
        }
    }

}
