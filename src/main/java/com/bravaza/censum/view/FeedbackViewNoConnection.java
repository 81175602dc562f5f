/*
 * The feedback page shown when sending feedback to the server is switched off: it only says how
 * to reach support instead.
 */
package com.bravaza.censum.view;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class FeedbackViewNoConnection extends View {

    public FeedbackViewNoConnection() {
        setTitle("Feedback");
    }

    @Override
    public JComponent buildView() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBackground(Color.WHITE);
        panel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        panel.add(new JLabel("<html>Sending feedback from Censum is switched off.<br>"
                + "Please send your notes and the log to support by e-mail.</html>"), BorderLayout.NORTH);
        return panel;
    }

    @Override
    public String getNavigationLabel() {
        return "Feedback";
    }
}
