/*
 * Runs as a Vert.x verticle that listens on an event-bus address and hands each incoming JVM event
 * to every registered query, letting the event pick the query method through its execute call. A
 * termination event is not handed out. Instead it stores its timestamp and releases the completion
 * latch, so a caller blocked in awaitCompletion gets the time the log ended.
 */
package com.bravaza.censum.query;

import com.bravaza.censum.event.jvm.JVMEvent;
import com.bravaza.censum.event.jvm.JVMTermination;
import com.bravaza.censum.util.DateTimeStamp;

import io.vertx.core.AbstractVerticle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Logger;

public class QueryEngine extends AbstractVerticle {

    private static final Logger LOGGER = Logger.getLogger(QueryEngine.class.getName());

    private List<Query> queries = new CopyOnWriteArrayList<>();
    /**
     * Released once start has registered the consumer; awaitDeployment blocks on it.
     */
    private CountDownLatch deployed = new CountDownLatch(1);
    private CountDownLatch completion = new CountDownLatch(1);
    private DateTimeStamp timeOfTerminationEvent;
    private String inbox;

    public QueryEngine(String inbox) {
        this.inbox = inbox;
    }

    public String getInbox() {
        return inbox;
    }

    public void registerQuery(Query query) {
        queries.add(query);
    }

    /**
     * Queries registered after events start arriving see only the later events.
     */
    public void record(JVMEvent event) {
        queries.stream().forEach(query -> event.execute(query));
    }

    public void awaitDeployment() {
        try {
            deployed.await();
        }
        catch (InterruptedException ie) {
            LOGGER.throwing(this.getClass().getName(), "start", ie);
        }
    }

    public DateTimeStamp awaitCompletion() {
        try {
            completion.await();
        }
        catch (InterruptedException ie) {
            LOGGER.throwing(this.getClass().getName(), "awaitCompletion", ie);
        }
        // If the wait is interrupted, the exception is logged and the returned timestamp may still
        // be null.
        return timeOfTerminationEvent;
    }

    private void processTerminationEvent(DateTimeStamp termination) {
        timeOfTerminationEvent = termination;
        completion.countDown();
    }

    @Override
    public void start() {
        try {
            vertx.eventBus().consumer(inbox, message -> {
                try {
                    JVMEvent event = (JVMEvent) message.body();
                    if (!(event instanceof JVMTermination)) {
                        record(event);
                    } else {
                        processTerminationEvent(event.getDateTimeStamp());
                    }
                }
                catch(Throwable t1) {
                    // Any failure is logged here, including a message body that is not a JVMEvent,
                    // so the consumer goes on handling later messages.
                    LOGGER.throwing(this.getClass().getName(), "start", t1);
                }
            });
            deployed.countDown();
        }
        catch (Throwable t) {
            LOGGER.throwing(this.getClass().getName(), "start", t);
        }
    }

}
