/*
 * The feedback page: the user writes notes and sends them with the loaded log to the server. The
 * upload runs on its own thread through LogFileUploader; the stack traces of any errors met while
 * parsing are appended to the notes so they reach support with the log.
 */
package com.bravaza.censum.view;

import com.bravaza.censum.phonehome.LogFileUploader;
import com.bravaza.censum.query.InternalErrorReport;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.UUID;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

@SuppressWarnings("serial")
public class FeedbackView extends View {

    private final File logFile;
    private final JFrame parent;
    private final InternalErrorReport errorReport;

    public FeedbackView(File logFile, JFrame parent, InternalErrorReport errorReport) {
        this.logFile = logFile;
        this.parent = parent;
        this.errorReport = errorReport;
        setTitle("Feedback");
    }

    @Override
    public JComponent buildView() {
        JPanel panel = new JPanel(new BorderLayout(10, 10));
        panel.setBackground(Color.WHITE);
        panel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        panel.add(new JLabel("<html>Tell us what you think of the analysis. Your notes are sent together with the log "
                + (logFile == null ? "" : logFile.getName()) + ".</html>"), BorderLayout.NORTH);
        JTextArea notes = new JTextArea(12, 60);
        notes.setLineWrap(true);
        panel.add(new JScrollPane(notes), BorderLayout.CENTER);
        JButton send = new JButton("Send log and notes");
        send.setEnabled(logFile != null);
        send.addActionListener(e -> {
            send.setEnabled(false);
            new Thread(new LogFileUploader(logFile, UUID.randomUUID().toString(), notes.getText() + errors(), parent), "log-upload").start();
        });
        panel.add(send, BorderLayout.SOUTH);
        return panel;
    }

    private String errors() {
        if (errorReport == null || errorReport.isEmpty()) return "";
        StringWriter text = new StringWriter();
        PrintWriter out = new PrintWriter(text);
        out.println();
        out.println("Errors while parsing:");
        for (Throwable issue : errorReport.getIssues()) issue.printStackTrace(out);
        out.flush();
        return text.toString();
    }

    @Override
    public String getNavigationLabel() {
        return "Feedback";
    }
}
