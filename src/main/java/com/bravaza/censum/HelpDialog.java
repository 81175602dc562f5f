/*
 * Shows the help.html resource stored beside this class in a fixed-size, scrollable styled text
 * dialog titled "About Censum". The constructor makes the dialog visible, so creating an instance
 * is enough to display it.
 */
package com.bravaza.censum;

import com.bravaza.censum.view.FixedSizeDialog;
import com.bravaza.censum.view.StyledTextArea;
import com.bravaza.util.Reader;

import java.awt.Frame;

import javax.swing.JScrollPane;

/**
 * Dialog that displays the help text
 */
public class HelpDialog extends FixedSizeDialog {


    private static final long serialVersionUID = -2630113289626088475L;

    public HelpDialog(Frame owner) {
        super(owner, "About Censum");
        String contents = Reader.readRelativeFile(HelpDialog.class, "help.html").get();
        JScrollPane scrollPane = StyledTextArea.scrollable(contents);
        setContentPane(scrollPane);
        setEnabled(true);
        setVisible(true);
    }
}
