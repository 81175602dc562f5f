/*
 * Renders each Section in a JList as one reused JLabel. Every call resets the text, font, colours,
 * icon and border from the section and the selection state. Subclasses supply the heading font,
 * regular font and heading colour, and create picks the large or regular subclass. The four icons
 * are loaded once, when the class initialises.
 */
package com.bravaza.censum.view.sections;

import com.bravaza.censum.query.WarningSeverityLevel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;

public abstract class SectionCellRenderer extends JLabel implements ListCellRenderer {
    private static final Color BORDER_COLOUR = Color.decode("#cccccc");
    private static final Color SELECTED_BACKGROUND_COLOUR = Color.decode("#e6e6e6");
    private static final Color INACTIVE_COLOUR = Color.decode("#666666");
    private static final Color ACTIVE_COLOUR = Color.decode("#172944");

    private static final int GAP = 5;
    private static final int LEFT_GAP = 15;
    /**
     * Plain sections sit 12 pixels further right than headings and analytic rows (27 versus 15).
     */
    private static final int INDENTED_LEFT_GAP = 27;

    private static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder(GAP, LEFT_GAP, GAP, GAP);
    private static final Border LEFT_INDENT = BorderFactory.createEmptyBorder(GAP, INDENTED_LEFT_GAP, GAP, GAP);
    private static final Border BOTTOM_LINE = BorderFactory.createMatteBorder(0, 0, 1, 0, BORDER_COLOUR);

    private static final ImageIcon TICK = loadIcon("Tick_12x12.png");
    private static final ImageIcon CROSS = loadIcon("Cross_12x12.png");
    private static final ImageIcon CROSS_ORANGE = loadIcon("Cross_Orange_12x12.png");
    private static final ImageIcon INFO = loadIcon("Info_12x12.png");

    private final boolean requiresBorder;

    protected abstract Font headingFont();
    protected abstract Font regularFont();
    protected abstract Color getHeadingColour();

    /**
     * A read failure is rethrown unchecked, so a bad icon stops class initialisation.
     */
    private static ImageIcon loadIcon(String path) {
        try {
            BufferedImage image = ImageIO.read(SectionCellRenderer.class.getResource(path));
            return new ImageIcon(image);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * true gives LargeSectionCellRenderer and false gives RegularSectionCellRenderer.
     */
    public static SectionCellRenderer create(boolean isLarge) {
        if (isLarge) {
            return new LargeSectionCellRenderer();
        }
        return new RegularSectionCellRenderer();
    }

    /**
     * requiresBorder decides whether group ends get a bottom rule. The label is made opaque so its
     * background colour is painted.
     */
    protected SectionCellRenderer(boolean requiresBorder) {
        this.requiresBorder = requiresBorder;
        setOpaque(true);
    }

    /**
     * The same label is returned for every cell, so every property must be set on each call.
     * Skipping one would carry over the previous cell's value.
     */
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Section section = (Section) value;
        setText(section.getName());
        updateFont(section);
        updateForeground(isSelected, section);
        updateBackground(isSelected, section.isHeading());
        updateIcon(section);
        updateBorder(section);
        return this;
    }

    private void updateFont(Section section) {
        Font font = section.isHeading() ? headingFont() : regularFont();
        setFont(font);
    }

    /**
     * A heading keeps its colour whether or not it is selected. Other rows are dark when selected
     * and grey otherwise.
     */
    private void updateForeground(boolean isSelected, Section section) {
        if (section.isHeading()) {
            setForeground(getHeadingColour());
        } else if (isSelected) {
            setForeground(ACTIVE_COLOUR);
        } else {
            setForeground(INACTIVE_COLOUR);
        }
    }

    private void updateBorder(Section section) {
        // Only plain sections, meaning those with no severity that are not headings, get the wider
        // indent.
        boolean needsIndent = ! ( section.isAnalyticView() || section.isHeading());
        Border border = needsIndent ? LEFT_INDENT : EMPTY_BORDER;
        if (requiresBorder && section.isLastInGroup()) {
            // The matte line is the outer border, so the 1-pixel rule under a group's last row
            // lies outside the padding.
            border = BorderFactory.createCompoundBorder(BOTTOM_LINE, border);
        }
        setBorder(border);
    }

    private void updateBackground(boolean isSelected, boolean isHeading) {
        // Headings never show the selection background.
        Color background = isSelected && ! isHeading ? SELECTED_BACKGROUND_COLOUR : Color.WHITE;
        setBackground(background);
    }

    /**
     * No icon is shown for non-analytic rows. ADVICE shows the info icon and WARNING the orange
     * cross. Any other level shows the plain cross when the section is on and the tick when it is
     * off.
     */
    private void updateIcon(Section section) {
        if (! section.isAnalyticView()) {
            setIcon(null);
        } else if (section.getLevel() == WarningSeverityLevel.ADVICE) {
            setIcon(INFO);
        } else if (section.getLevel() == WarningSeverityLevel.WARNING) {
            setIcon(CROSS_ORANGE);
        } else {
            ImageIcon icon = section.isOn() ? CROSS : TICK;
            setIcon(icon);
        }
    }

}
