/*
 * Acts as a thread-safe queue of parsed JVM events between a parser thread that adds them and a
 * pump thread that reads them. A volatile flag marks that no more events will come.
 */
package com.bravaza.censum.jvm;

import com.bravaza.censum.event.jvm.JVMEvent;
import com.selledor.epump.Event;
import com.selledor.epump.EventSource;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class JVMEventsTimeLine implements EventSource {

    private static final Logger LOGGER = Logger.getLogger(JVMEventsTimeLine.class.getName());   
    /**
     * Created without a capacity, so the queue is unbounded and the timed offer in addEvent
     * returns without waiting.
     */
    private LinkedBlockingQueue<JVMEvent> events = new LinkedBlockingQueue<JVMEvent>();
    private volatile boolean endOfStream = false;

    /**
     * Adds an event to the queue, if the event is null, we mark the stream as
     * finished
     */
    public void addEvent(JVMEvent event) {
        try {
            if (event != null) {
                events.offer(event, 5, TimeUnit.SECONDS);
            } else {
                endOfStream = true;
            }
        } catch (InterruptedException ie) {
            LOGGER.log(Level.WARNING, ie.getMessage(), ie);
            // An interrupted add also ends the stream, so readers do not wait forever for events
            // that will not arrive.
            endOfStream = true;
        }
    }

    @Override
    public Event read() {
        Event event = null;
        while (true) {
            if (endOfStream()) {
                break;
            }
            try {
                /* Use the poll instead of take, and wait every 1 second, so 
                 * that we don't keep waiting for an event, when the stream is 
                 * marked as closed.
                 */
                event = events.poll(1, TimeUnit.SECONDS);
                if (event != null) {
                    return event;
                }
            } catch (InterruptedException e) {
                LOGGER.log(Level.INFO, e.getMessage(), e);
            }
        }
        return null;
    }

    @Override
    public boolean endOfStream() {
        // Events queued before the end was marked are still delivered, because the end is reported
        // only once the queue is empty.
        return endOfStream && events.size() == 0;
    }

    public void close() {
        endOfStream = true;
    }
}
