/*
 * Tells the user that analysing the log failed and that the details were written to the log, on
 * the event dispatch thread whatever thread reports it.
 */
package com.bravaza.censum.view;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public final class FatalErrorDialog {

    private static final String MESSAGE = "There was a fatal error while analysing the log.\nThe details have been logged; please send them to support.";

    private FatalErrorDialog() {
    }

    public static void show(Component parent) {
        SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(parent, MESSAGE, "Fatal Error", JOptionPane.ERROR_MESSAGE));
    }
}
