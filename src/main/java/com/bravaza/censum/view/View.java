/*
 * Base of every page shown in the main window's card panel. A view carries the title shown in the
 * header, optional info text loaded from an html resource beside the concrete class, and builds
 * its Swing content on demand through buildView. rebuildView lets a view redraw itself when the
 * shared plot settings change; pages with nothing to redraw keep the empty default.
 */
package com.bravaza.censum.view;

import com.bravaza.util.Reader;

import java.text.DecimalFormat;

import javax.swing.JComponent;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public abstract class View extends JPanel {

    protected static final DecimalFormat THREE_DP = new DecimalFormat("0.000");

    private String title = "";
    /**
     * Null until loadInfoText finds a resource.
     */
    protected String infoText;

    public abstract JComponent buildView();

    public abstract String getNavigationLabel();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Reads the named html resource relative to the concrete view's package into infoText; a
     * missing resource leaves it null.
     */
    protected void loadInfoText(String filename) {
        infoText = Reader.readRelativeFile(getClass(), filename).orNull();
    }

    public String getInfoText() {
        return infoText;
    }

    public boolean hasInfoText() {
        String text = getInfoText();
        return text != null && !text.isEmpty();
    }

    public void rebuildView() {
    }
}
