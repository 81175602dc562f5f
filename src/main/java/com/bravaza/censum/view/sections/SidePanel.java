/*
 * Stacks three collapsible section lists vertically in a white panel, each under a clickable
 * header showing a down or right arrow. The constructor adds a 10-pixel strut, a header and a
 * SectionGroup for each model, then vertical glue that pushes everything to the top. Clicking a
 * header flips its group's visibility. For each group except the first, a strut as tall as the
 * hidden list takes its place, so the panel's content keeps its height.
 */
package com.bravaza.censum.view.sections;

import com.google.common.collect.Lists;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SidePanel extends JPanel {

    private static final Icon DOWN_ARROW = new ImageIcon(SidePanel.class.getResource("Arrow_down_12x12.png"));
    private static final Icon RIGHT_ARROW = new ImageIcon(SidePanel.class.getResource("Arrow_right_12x12.png"));

    private final List<SectionGroup> views = Lists.newArrayList();

    public SidePanel(SectionsModel analytics, SectionsModel data, SectionsModel feedback) {
        renderViews(analytics, data, feedback);

        add(Box.createVerticalGlue());

        setBackground(Color.WHITE);
    }

    private void renderViews(SectionsModel analytics, SectionsModel data, SectionsModel feedback) {
        setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(Box.createVerticalStrut(10));
        views.add(makeSectionsView("ANALYTICS", analytics, true));
        add(Box.createVerticalStrut(10));
        views.add(makeSectionsView("GRAPHS AND DATA", data, false));
        add(Box.createVerticalStrut(10));
        views.add(makeSectionsView("BUGS AND FEEDBACK", feedback, false));
    }

    private SectionGroup makeSectionsView(String title, SectionsModel model, boolean top) {
        // Every group gets the regular renderer, whatever the value of top.
        SectionGroup view = new SectionGroup(model, false);
        view.setAlignmentX(Component.LEFT_ALIGNMENT);
        GroupHeader header = new GroupHeader(title, view, top);
        add(header);
        add(view);
        return view;
    }

    private final static Color TEXT_COLOR = Color.decode("#666666");

    private class GroupHeader extends JLabel {

        /**
         * Starts true to match the visible list and flips on each click; it picks both the arrow
         * and the list's visibility.
         */
        private boolean isExpanded;
        private final String title;
        private final SectionGroup view;
        private Component filler;
        private final boolean top;

        public GroupHeader(String title, SectionGroup view, boolean top) {
            this.title = title;
            this.view = view;
            this.top = top;
            this.isExpanded = true;

            setFont(new Font("Arial", Font.BOLD, 15));
            setForeground(TEXT_COLOR);
            setHorizontalAlignment(JLabel.LEFT);
            setAlignmentX(Component.LEFT_ALIGNMENT);

            addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    onClick();
                }
            });

            updateTitle();
        }

        /**
         * The strut's height is the list's current size, read before the list is hidden. The strut
         * is added at the end of the panel, after the glue, and removed by the next click that
         * expands the group.
         */
        public void onClick() {
            isExpanded = !isExpanded;
            updateTitle();
            Dimension size = view.getSize();

            // The top group never gets a strut, so collapsing it lets the content below move up.
            if(!top) {
                if(isExpanded) {
                    SidePanel.this.remove(filler);
                } else {
                    filler = Box.createVerticalStrut((int) size.getHeight());
                    SidePanel.this.add(filler);
                }
            }
            view.setVisible(isExpanded);
        }

        private void updateTitle() {
            Icon icon = isExpanded ? DOWN_ARROW : RIGHT_ARROW;

            setIcon(icon);
            setText(title);
        }
    }
}
