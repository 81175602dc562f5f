/*
 * The two event-bus addresses a JVMEventSink listens on for one parser: lines read and events
 * parsed. The parser of that name posts each line it reads and the text of each event it emits.
 */
package com.bravaza.censum.jvm;

import com.bravaza.censum.event.jvm.JVMEvent;
import io.vertx.core.Vertx;

public class JVMEventMailbox {

    private final Vertx vertx;
    private final String eventSource;
    private final String lineAddress;
    private final String eventAddress;

    public JVMEventMailbox(Vertx vertx, String sourceKey, String eventSource) {
        this.vertx = vertx;
        this.eventSource = eventSource;
        this.lineAddress = sourceKey + "." + eventSource + ".lines";
        this.eventAddress = eventSource + ".events";
    }

    public String getEventSource() {
        return eventSource;
    }

    public String getLineAddress() {
        return lineAddress;
    }

    public String getEventAddress() {
        return eventAddress;
    }

    public void line(String line) {
        vertx.eventBus().publish(lineAddress, line);
    }

    public void event(JVMEvent event) {
        vertx.eventBus().publish(eventAddress, String.valueOf(event));
    }
}
