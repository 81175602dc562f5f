/*
 * A formatted, read-only table with a fixed row height and fixed column widths in pixels, one
 * width per column, and no header when every column name is blank.
 */
package com.bravaza.censum.swing;

import javax.swing.table.TableColumn;

@SuppressWarnings("serial")
public class CensumTable extends FormattedTable {

    public CensumTable(Object[][] data, String[] columnNames, int rowHeight, int[] columnWidths) {
        super(data, columnNames);
        setRowHeight(rowHeight);
        setAutoResizeMode(AUTO_RESIZE_OFF);
        for (int i = 0; i < columnWidths.length && i < getColumnCount(); i++) {
            TableColumn column = getColumnModel().getColumn(i);
            column.setPreferredWidth(columnWidths[i]);
            column.setMinWidth(columnWidths[i]);
        }
        boolean blank = true;
        for (String name : columnNames) blank &= name == null || name.isEmpty();
        if (blank) setTableHeader(null);
    }
}
