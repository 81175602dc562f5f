/*
 * Shows the results screen after analysis as a scrolling white column: an intro message, a centred
 * list of sections, then a closing note. The list comes from a filtered copy of the given
 * SectionsModel that drops the section named "Analytics Summary", so this screen does not list
 * itself.
 */
package com.bravaza.censum.view.sections;

import com.google.common.base.Predicate;
import com.bravaza.censum.view.View;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class AnalyticSectionsSummaryView extends View {
    private static final String TOP_MESSAGE =
        "<html>"
        + "<body width='100%'>"
        + "<p><center>Censum has completed its analysis. Results below:</center></p>"
        + "</body>"
        + "</html>";
    /**
     * The bundled info icon's URL is embedded in an img tag so the HTML label shows the icon
     * inline. If the resource is missing, getResource returns null and class initialisation fails.
     */
    private static final String INFO_PATH = AnalyticSectionsSummaryView.class.getResource("Info_24x24.png").toString();
    private static final String BOTTOM_MESSAGE =
        "<html>"
        + "<body>"
        + "<p>The <b>Graphs and Data</b> section offers more detail about your log.</p>"
        + "<p>Each graph offers an <img src='" + INFO_PATH + "'> icon in the top right hand corner for further explanation.</p>"
        + "</body>"
        + "</html>";

    private final SectionsModel model;
    private SectionGroup sections;

    public AnalyticSectionsSummaryView(SectionsModel model) {
        // The filtered model only picks up sections added to the source after this point, because
        // it copies entries as the source reports them added.
        this.model = new SectionsModel(model, new Predicate<Section> () {
            @Override
            public boolean apply(Section section) {
                return ! "Analytics Summary".equals(section.getName());
            }
        });
        setTitle("Analytics Summary");
    }

    @Override
    public JComponent buildView() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        label(TOP_MESSAGE, panel, SwingConstants.LEFT);
        createDisplayList(panel);
        label(BOTTOM_MESSAGE, panel, SwingConstants.LEFT);
        panel.setOpaque(true);
        panel.setBackground(Color.WHITE);
        return new JScrollPane(panel);
    }

    @Override
    public String getNavigationLabel() {
        return "Analytics Summary";
    }

    /**
     * The label sits in a BorderLayout panel with a 20-pixel empty border on every side. This
     * gives the text its padding and lets it fill the panel's width.
     */
    private static void label(String title, JPanel panel, int horizontalAlign) {
        JLabel label = new JLabel(title, horizontalAlign);
        label.setOpaque(true);
        label.setBackground(Color.WHITE);
        label.setFont(new Font("Arial", Font.PLAIN, 17));
        JPanel textAlignmentBugAvoidancePanel = new JPanel(new BorderLayout());
        textAlignmentBugAvoidancePanel.add(label, BorderLayout.CENTER);
        textAlignmentBugAvoidancePanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        textAlignmentBugAvoidancePanel.setBackground(Color.WHITE);
        panel.add(textAlignmentBugAvoidancePanel);
    }

    private void createDisplayList(JPanel panel) {
        sections = new SectionGroup(model, true);
        // The list is capped at 400 by 600. The glue on both sides keeps it centred when the panel
        // is wider.
        sections.setMaximumSize(new Dimension(400, 600));
        Box box = Box.createHorizontalBox();
        box.add(Box.createHorizontalGlue());
        box.add(sections);
        box.add(Box.createHorizontalGlue());
        panel.add(box);
    }
}
