/*
 * Builds the modal "About Censum" dialog. A white, padded panel stacks the logo above styled text
 * read from the about.html resource next to this class, with both centred horizontally. The dialog
 * is then sized to that content and cannot be resized.
 */
package com.bravaza.censum;

import com.bravaza.censum.view.StyledTextArea;
import com.bravaza.util.Reader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.net.URL;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class AboutDialog extends JDialog {

    /**
     * Resolved relative to this class's package; getResource gives null if the image is not on the
     * classpath.
     */
    private static final URL CENSUM_LOGO_PATH = AboutDialog.class.getResource("view/sections/jCCensum_logo_sm.png");

    public AboutDialog(Frame parent) {
        super(parent, "About Censum", true);

        JPanel panel = new JPanel();
        panel.setBackground(Color.WHITE);
        panel.setBorder(new EmptyBorder(20, 20, 20, 20));
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));

        ImageIcon image = new ImageIcon(CENSUM_LOGO_PATH);
        JLabel icon = new JLabel(image);
        icon.setAlignmentX(Component.CENTER_ALIGNMENT);
        panel.add(icon);

        StyledTextArea text = new StyledTextArea(Reader.readRelativeFile(AboutDialog.class, "about.html").get());
        text.setAlignmentX(Component.CENTER_ALIGNMENT);
        panel.add(text);

        add(panel);

        // Sizing comes after both children are added, so the packed size fits the logo and the
        // text.
        pack();

        setResizable(false);

        SwingUtils.center(this);
    }
}
