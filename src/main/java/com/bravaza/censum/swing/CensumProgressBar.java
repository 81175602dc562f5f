/*
 * Shows a small undecorated, non-modal dialog with two labels that report parsing progress: a line
 * counter on top and an event counter below. The dialog becomes visible inside its own
 * constructor. callbackToDeploy returns a JVMEventSink whose start method subscribes to the given
 * line and event addresses on the Vert.x event bus. Each incoming message then rewrites one of the
 * labels on the Swing event thread.
 */
package com.bravaza.censum.swing;

import com.bravaza.censum.jvm.JVMEventSink;

import io.vertx.core.Vertx;
import io.vertx.core.eventbus.Message;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public class CensumProgressBar extends JDialog
{

    private final JLabel lineMessage;
    private final JLabel eventMessage;

    public CensumProgressBar(final JFrame parent)
    {
        // The null title and the false modality flag leave the owner frame usable while progress
        // is shown.
        super(parent, null, false);
        setUndecorated(true);

        setLayout(new BorderLayout());

        lineMessage = new JLabel("Processing Line :: 0");
        Border border = lineMessage.getBorder();
        Border margin = new EmptyBorder(0, 10, 0, 0);
        // The compound border keeps the label's existing border on the outside and adds a 10-pixel
        // left inset inside it.
        lineMessage.setBorder(new CompoundBorder(border, margin));
        lineMessage.setPreferredSize(new Dimension(400, 40));
        lineMessage.setSize(new Dimension(400, 40));

        getContentPane().add(lineMessage, BorderLayout.NORTH);

        eventMessage = new JLabel("Processing Event :: 0");
        border = eventMessage.getBorder();
        margin = new EmptyBorder(0, 10, 0, 0);
        eventMessage.setBorder(new CompoundBorder(border, margin));
        eventMessage.setPreferredSize(new Dimension(400, 40));
        eventMessage.setSize(new Dimension(400, 40));

        getContentPane().add(eventMessage, BorderLayout.SOUTH);

        // Passing null centres the dialog on the screen, not on the parent frame.
        setLocationRelativeTo(null);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        pack();
        setVisible(true);
    }

    public void setText(final String text, final JLabel label)
    {
        // Messages arrive on the event bus's threads, so the label is changed on the event thread.
        SwingUtilities.invokeLater(() -> label.setText(text));
    }

    protected void recordEvent(String message)
    {
        setText(message, eventMessage);
    }

    protected void recordLine(String message)
    {
        setText(message, lineMessage);
    }

    /**
     * The counters live in this single sink instance, so they keep counting across repeated start
     * calls rather than resetting.
     */
    JVMEventSink callback = new JVMEventSink()
    {


        private final String eventCountMessage = "Processing Event :: ";
        private final String lineCountMessage = "Reading Line :: ";
        private int lineCount = 0;
        private int eventCount = 0;


        @Override
        public void start(final Vertx vertx,
                          final String lineSource,
                          final String eventSource)
        {
            // The message body is ignored and only the count advances, giving e.g. "Reading Line
            // :: 42".
            vertx.eventBus().consumer(lineSource, (Message<String> message) -> {
                recordLine(lineCountMessage + ++lineCount);
            });
            vertx.eventBus().consumer(eventSource, (Message<String> message) -> {
                // The body is appended to the prefix, and everything from the first '@' onward is
                // dropped before "::" and the count are added. For example, the body "Foo@1a2b" as
                // the fifth event gives "Processing Event :: Foo::5".
                recordEvent((eventCountMessage + message.body()).split("@")[0] + "::" + ++eventCount);
            });
        }

    };

    public JVMEventSink callbackToDeploy()
    {
        return callback;
    }

}
