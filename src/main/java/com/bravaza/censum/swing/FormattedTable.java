/*
 * Builds a read-only, white, striped table. It installs LabeledTableRowRenderer for body cells and
 * wraps the existing header renderer with TableHeaderRenderer, so the header keeps its
 * look-and-feel base but gets the shared font.
 */
package com.bravaza.censum.swing;

import java.awt.Color;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

public class FormattedTable extends JTable  {

    /**
     * Leaves the default empty model in place for callers that set their own model later.
     */
    public FormattedTable() {
        super();
        formatTable();
    }

    public FormattedTable(Object[][] data, String[] names) {
        super();
        setModel(new ReadOnlyTableModel(data, names));
        formatTable();
    }

    private void formatTable() {
        setCellSelectionEnabled(true);

        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // The grid is turned on, but both line directions are then turned off, so no cell lines
        // are drawn.
        setShowGrid(true);
        setShowVerticalLines(false);
        setShowHorizontalLines(false);
        setRowHeight(25);
        setDefaultRenderer(Object.class, new LabeledTableRowRenderer());
        JTableHeader header = getTableHeader();
        TableCellRenderer headerRenderer = header.getDefaultRenderer();
        header.setDefaultRenderer(new TableHeaderRenderer(headerRenderer));
        setBackground(Color.WHITE);
        // Stretches the table to the viewport so the white background also fills the space below
        // the last row.
        setFillsViewportHeight(true);

    }

    private class ReadOnlyTableModel extends DefaultTableModel {

        private ReadOnlyTableModel(Object[][] data, Object[] columnNames) {
            super(data, columnNames);
        }

        public boolean isCellEditable(int row, int column) {
            return false;
        }
    }
}
