/*
 * Places a FormattedTable inside a titled scroll pane on a white panel. The scroll pane shows the
 * table's header, and the border carries the heading.
 */
package com.bravaza.censum.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class HeadedTablePanel extends JPanel {

    private static final int HEADING_POINT_SIZE = 15;

    public HeadedTablePanel(FormattedTable table, String title, Dimension maximumSize) {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setBackground(Color.WHITE);
        JScrollPane scrollContainer = new JScrollPane(table);

        // The same size is used as both maximum and preferred, so BoxLayout keeps the panel at
        // that size. A null size leaves Swing's default sizing.
        if (maximumSize != null) {
            this.setMaximumSize(maximumSize);
            scrollContainer.setMaximumSize(maximumSize);

            this.setPreferredSize(maximumSize);
            scrollContainer.setPreferredSize(maximumSize);
        }

        // The 20-pixel top inset leaves space above the table. The title goes on the scroll pane's
        // border, not on the panel's.
        Border emptyBorder = BorderFactory.createEmptyBorder(20, 0, 0, 0);
        TitledBorder border = BorderFactory.createTitledBorder(emptyBorder, title);
        border.setTitlePosition(TitledBorder.TOP);
        border.setTitleJustification(TitledBorder.LEADING);
        border.setTitleFont(new Font("Verdana", Font.BOLD, HEADING_POINT_SIZE));
        scrollContainer.setBorder(border);
        scrollContainer.setBackground(Color.WHITE);

        add(scrollContainer);
    }
}
