/*
 * A modeless dialog of a fixed size, centred on its owner, for text pages such as the help.
 */
package com.bravaza.censum.view;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;

@SuppressWarnings("serial")
public class FixedSizeDialog extends JDialog {

    private static final Dimension SIZE = new Dimension(700, 600);

    public FixedSizeDialog(Frame owner, String title) {
        super(owner, title, false);
        setSize(SIZE);
        setResizable(false);
        setLocationRelativeTo(owner);
    }
}
