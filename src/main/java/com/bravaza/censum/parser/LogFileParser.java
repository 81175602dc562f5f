/*
 * Runs one parser as a verticle on its own event loop. Log lines arrive on the sourceKey address
 * (a message with the "eof" header ends the log); the parser, built by the factory around a
 * consumer, sends each event to the address called name, where the QueryEngine of that name takes
 * them. A mailbox, when attached, also sees each line and event. Exceptions a line raises are kept
 * and the next line is parsed.
 */
package com.bravaza.censum.parser;

import com.bravaza.censum.event.jvm.JVMEvent;
import com.bravaza.censum.event.jvm.JVMTermination;
import com.bravaza.censum.jvm.JVMEventMailbox;
import com.bravaza.censum.util.DateTimeStamp;
import io.vertx.core.AbstractVerticle;
import io.vertx.core.eventbus.DeliveryOptions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Function;

public class LogFileParser extends AbstractVerticle {

    public static final String END_OF_FILE = "eof";

    private final String sourceKey;
    private final String name;
    private final Function<Consumer<JVMEvent>, GCLogParser> factory;
    private final List<Throwable> exceptions = new CopyOnWriteArrayList<>();
    private DeliveryOptions delivery;
    private JVMEventMailbox mailbox;

    public LogFileParser(String sourceKey, String name, Function<Consumer<JVMEvent>, GCLogParser> factory) {
        this.sourceKey = sourceKey;
        this.name = name;
        this.factory = factory;
    }

    public String getName() {
        return name;
    }

    public void attach(JVMEventMailbox mailbox) {
        this.mailbox = mailbox;
    }

    /** Codec the pipeline registered for events; events travel by reference. */
    public void setDelivery(DeliveryOptions delivery) {
        this.delivery = delivery;
    }

    public List<Throwable> getExceptions() {
        return exceptions;
    }

    @Override
    public void start() {
        GCLogParser parser = factory.apply(event -> {
            vertx.eventBus().send(name, event, delivery);
            if (mailbox != null) {
                mailbox.event(event);
            }
        });
        vertx.eventBus().<String>consumer(sourceKey, message -> {
            try {
                if (message.headers().contains(END_OF_FILE)) {
                    parser.endOfFile();
                } else {
                    if (mailbox != null) {
                        mailbox.line(message.body());
                    }
                    parser.receive(message.body());
                }
            } catch (Throwable t) {
                exceptions.add(t);
                if (message.headers().contains(END_OF_FILE)) {
                    vertx.eventBus().send(name, new JVMTermination(new DateTimeStamp(0.0)), delivery);
                }
            }
        });
    }
}
