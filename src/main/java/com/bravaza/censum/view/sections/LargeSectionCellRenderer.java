/*
 * Section list cell renderer in a larger style: bold Arial for headings (19 pt) and entries (15
 * pt), with black headings, passing false to the SectionCellRenderer constructor.
 */
package com.bravaza.censum.view.sections;

import java.awt.Color;
import java.awt.Font;

public class LargeSectionCellRenderer extends SectionCellRenderer {
    private static final Font REGULAR_FONT = new Font("Arial", Font.BOLD, 15);
    private static final Font HEADING_FONT = new Font("Arial", Font.BOLD, 19);

    public LargeSectionCellRenderer() {
        super(false);
    }
    
    @Override
    protected Font headingFont() {
       return HEADING_FONT;
    }
    
    @Override
    protected Font regularFont() {
        return REGULAR_FONT;
    }
    
    @Override
    protected Color getHeadingColour() {
        return Color.BLACK;
    }
}
