/*
 * A read-only, white html text pane used for analytics, help, about and info texts; links open in
 * the desktop browser. scrollable wraps one in a vertical scroll pane.
 */
package com.bravaza.censum.view;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Font;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;

@SuppressWarnings("serial")
public class StyledTextArea extends JEditorPane {

    public StyledTextArea(String html) {
        super("text/html", html);
        setEditable(false);
        setBackground(Color.WHITE);
        putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        setFont(new Font("Arial", Font.PLAIN, 14));
        setCaretPosition(0);
        addHyperlinkListener(e -> {
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null && Desktop.isDesktopSupported()) {
                try {
                    Desktop.getDesktop().browse(e.getURL().toURI());
                } catch (Exception ignored) {
                    // No browser available: the link stays inert.
                }
            }
        });
    }

    public static JScrollPane scrollable(String html) {
        JScrollPane pane = new JScrollPane(new StyledTextArea(html), JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        pane.getViewport().setBackground(Color.WHITE);
        return pane;
    }
}
