/*
 * Renders body cells as zebra-striped rows. Column 0 is a left-aligned bold label and the other
 * columns are right-aligned values, all at a shared 12-point size that the header renderer also
 * reads.
 */
package com.bravaza.censum.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class LabeledTableRowRenderer extends DefaultTableCellRenderer {
    private static final String PALE_GREY = "#F2F2F2";
    public static final float FONT_SIZE = 12.0f;

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        // The superclass usually returns this renderer itself, so alignment is set on this after
        // the call.
        Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        if (isRightAligned(column)) {
            setHorizontalAlignment(SwingConstants.RIGHT);
        } else {
            setHorizontalAlignment(SwingConstants.LEFT);
        }

        Font font = comp.getFont();
        font = font.deriveFont(FONT_SIZE);
        comp.setForeground(Color.BLACK);
        // Selection is shown only by gray text, because the row-stripe background set below
        // replaces the selection background.
        if (isSelected) {
            comp.setForeground(Color.GRAY);
        }
        if (column == 0) {
            font = font.deriveFont(Font.BOLD);
        }

        comp.setFont(font);
        // Rows are 0-based, so the first row is pale grey and the second is white.
        if (row % 2 == 0) {
            comp.setBackground(Color.decode(PALE_GREY));
        } else {
            comp.setBackground(Color.WHITE);
        }

        return comp;
    }

    private static boolean isRightAligned(int column) {
        return  (column != 0);
    }
}
