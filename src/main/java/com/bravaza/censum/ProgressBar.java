/*
 * A modal, undecorated 400x50 dialog wrapping a JProgressBar that follows a SwingWorker.
 * Registered as the worker's property listener, it copies "progress" values into the bar, and it
 * hides and disposes itself when the worker reaches DONE, so each instance serves one task. All
 * other UI changes are queued onto the Swing event thread.
 */
package com.bravaza.censum;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class ProgressBar extends JDialog implements PropertyChangeListener {

    private final JProgressBar progressBar;
    private final JFrame surroundingWindow;
    private final String title;

    public ProgressBar(String title, JFrame surroundingWindow) {
        super(surroundingWindow, true);
        this.title = title;
        this.surroundingWindow = surroundingWindow;

        setUndecorated(true);
        setVisible(false);
        setSize(400, 50);
        setResizable(false);

        progressBar = new JProgressBar();
        progressBar.setStringPainted(true);
        add(progressBar);
    }

    public void startProgressBar() {
        // Because the dialog is modal, setVisible(true) blocks inside this queued task until the
        // dialog is hidden, while Swing keeps dispatching other events.
        SwingUtilities.invokeLater(() -> {
            progressBar.setValue(0);
            if(surroundingWindow != null) {
                SwingUtils.center(this, surroundingWindow);
            }
            setVisible(true);
        });
    }

    /**
     * Invoked when the task's progress or state property changes.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Progress values are ignored while the bar is indeterminate, since a percentage has no
        // meaning in that mode.
        if ("progress".equals(evt.getPropertyName()) && !progressBar.isIndeterminate()) {
            int progress = (Integer) evt.getNewValue();
            progressBar.setValue(progress);
        }

        if ("state".equals(evt.getPropertyName())) {
            SwingWorker.StateValue state = (SwingWorker.StateValue) evt.getNewValue();
            if(state == SwingWorker.StateValue.DONE) {
                setVisible(false);
                dispose();
            }
        }
    }

    public void setIndeterminate(boolean enabled) {
        SwingUtilities.invokeLater(() -> {
            progressBar.setIndeterminate(enabled);
            // Replaces the percentage text with the title. The string is set in a further queued
            // task that runs after the mode change.
            setStringPainted();
        });
    }

    public void setStringPainted() {
        SwingUtilities.invokeLater(() -> {
            progressBar.setString(title);
        });
    }
}
