/*
 * Builds a white panel that stacks its children vertically under a bold 14-point title. The title
 * sits on an empty border, so no frame line is drawn.
 */
package com.bravaza.censum.swing;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class CensumTablePanel extends JPanel {
    public CensumTablePanel(String title) {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        TitledBorder border = BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), title);
        setBorder(border);
        setBackground(Color.WHITE);
        Font font = border.getTitleFont();
        // Some look-and-feels supply no title font. In that case a fixed SansSerif bold font is
        // used instead of deriving one.
        if (font == null) {
            font = new Font("SansSerif", Font.BOLD, 14);
        } else {
            font = font.deriveFont(14f).deriveFont(Font.BOLD);
        }
        border.setTitleFont(font);
    }
}
