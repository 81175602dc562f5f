package com.selledor.epump;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Pumps events from an EventSource to every registered SinkPoint on a thread of its own,
 * until the source reports the end of its stream or the pump is shut down.
 */
public class EventPump<E extends Event> implements Runnable {

    private final EventSource source;
    private final List<SinkPoint> sinkPoints = new CopyOnWriteArrayList<>();
    private final CountDownLatch closed = new CountDownLatch(1);
    private Thread thread;

    public EventPump(EventSource source) {
        this.source = source;
    }

    public void registerSinkPoint(SinkPoint sinkPoint) {
        sinkPoints.add(sinkPoint);
    }

    public synchronized void start() {
        if (thread == null) {
            thread = new Thread(this, "EventPump");
            thread.setDaemon(true);
            thread.start();
        }
    }

    @Override
    public void run() {
        try {
            while (!source.endOfStream()) {
                Event event = source.read();
                if (event != null) {
                    for (SinkPoint sinkPoint : sinkPoints) {
                        event.writeTo(sinkPoint);
                    }
                }
            }
        } finally {
            closed.countDown();
        }
    }

    /**
     * Lets the pump drain what the source still holds; the source ends the stream.
     */
    public void shutdown() {
        if (thread == null) {
            closed.countDown();
        }
    }

    public void waitForClosing() {
        try {
            closed.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
