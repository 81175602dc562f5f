/*
 * Wraps the table header's original renderer so headers keep their base look but use the body font
 * size in bold. Each String header also gets its own text as a tooltip.
 */
package com.bravaza.censum.swing;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class TableHeaderRenderer extends DefaultTableCellRenderer {

    private final TableCellRenderer headerRenderer;

    public TableHeaderRenderer(TableCellRenderer headerRenderer) {
        this.headerRenderer = headerRenderer;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        // The wrapped renderer must return a JComponent, or the cast throws ClassCastException.
        JComponent comp = (JComponent) headerRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        Font font = comp.getFont();
        font = font.deriveFont(LabeledTableRowRenderer.FONT_SIZE);

        font = font.deriveFont(Font.BOLD);
        comp.setFont(font);

        // The tooltip lets the user read a header title in full when a narrow column cuts it
        // short.
        if (value instanceof String) {
            String title = (String) value;
            comp.setToolTipText(title);
        }

        comp.setFont(font.deriveFont(Font.BOLD));
        return comp;
    }
}
