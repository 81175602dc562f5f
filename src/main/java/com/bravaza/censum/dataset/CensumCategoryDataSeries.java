/*
 * A named table of counts keyed by row and column labels (e.g. collection type and GC cause), drawn
 * as a bar histogram. Adding to a pair that already has a value adds to its count.
 */
package com.bravaza.censum.dataset;

import org.jfree.data.category.DefaultCategoryDataset;

@SuppressWarnings("serial")
public class CensumCategoryDataSeries extends DefaultCategoryDataset {

    private final String name;

    public CensumCategoryDataSeries(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void add(String row, String column, int increment) {
        if (getRowIndex(row) >= 0 && getColumnIndex(column) >= 0 && getValue(row, column) != null) {
            incrementValue(increment, row, column);
        } else {
            setValue(increment, row, column);
        }
    }

    public boolean isEmpty() {
        return getRowCount() == 0;
    }
}
