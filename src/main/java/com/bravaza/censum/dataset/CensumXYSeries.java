/*
 * A named series of (x, y) points kept in the order they were added, filled by the queries and
 * reports and turned into a JFreeChart series only when a view draws it.
 */
package com.bravaza.censum.dataset;

import java.util.ArrayList;
import java.util.List;

public class CensumXYSeries {

    private final String name;
    private final List<CensumXYDataItem> items = new ArrayList<>();

    public CensumXYSeries(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void add(CensumXYDataItem item) {
        items.add(item);
    }

    public void add(double x, double y) {
        items.add(new CensumXYDataItem(x, y));
    }

    public List<CensumXYDataItem> getItems() {
        return items;
    }

    public int size() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }
}
