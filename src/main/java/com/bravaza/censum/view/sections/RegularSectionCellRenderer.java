/*
 * Section list cell renderer in a lighter style: plain Arial, with headings at 13 pt (smaller than
 * entries at 15 pt) drawn in mid grey, passing true to the SectionCellRenderer constructor.
 */
package com.bravaza.censum.view.sections;

import java.awt.Color;
import java.awt.Font;

public class RegularSectionCellRenderer extends SectionCellRenderer {
    private static final Font HEADING_FONT = new Font("Arial", Font.PLAIN, 13);
    private static final Font REGULAR_FONT = new Font("Arial", Font.PLAIN, 15);
    private static final Color HEADING_COLOUR = Color.decode("#999999");

    public RegularSectionCellRenderer() {
        super(true);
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
        return HEADING_COLOUR;
    }
}
