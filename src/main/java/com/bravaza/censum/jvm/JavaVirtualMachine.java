/*
 * Drives the analysis of one GC log. The log's configuration (its diary) is derived from the log
 * file and answers the log-property questions. batchLoad deploys each query engine, lets the
 * subclass deploy the parsers the log needs, streams every line of the log to them over the
 * Vert.x event bus and waits until each engine fed by a parser has seen the end of the log. The
 * other public methods pass log properties straight through to the diary.
 */
package com.bravaza.censum.jvm;

import com.bravaza.censum.event.jvm.JVMEvent;
import com.bravaza.censum.io.GarbageCollectionLogFile;
import com.bravaza.censum.parser.LogFileParser;
import com.bravaza.censum.query.QueryEngine;
import com.bravaza.censum.util.DateTimeStamp;

import io.vertx.core.eventbus.DeliveryOptions;
import io.vertx.core.Vertx;
import io.vertx.core.buffer.Buffer;
import io.vertx.core.eventbus.MessageCodec;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

public abstract class JavaVirtualMachine {

    private static final Logger LOGGER = Logger.getLogger(JavaVirtualMachine.class.getName());

    private static final String EVENT_CODEC = "JVMEvent";

    private final GarbageCollectionLogFile garbageCollectionLogFile;
    private JVMConfiguration configuration;
    private final Vertx vertx = Vertx.vertx();
    private final DeliveryOptions delivery = new DeliveryOptions().setCodecName(EVENT_CODEC);
    private final List<LogFileParser> parsers = new ArrayList<>();
    private final List<JVMEventMailbox> mailboxes = new ArrayList<>();
    private final List<Throwable> exceptionsThrownDuringParsing = new ArrayList<Throwable>();
    private DateTimeStamp timeOfLastEvent;

    public JavaVirtualMachine(GarbageCollectionLogFile garbageCollectionLogFile) {
        this.garbageCollectionLogFile = garbageCollectionLogFile;
        vertx.eventBus().registerCodec(new LocalEventCodec());
    }

    public GarbageCollectionLogFile getGarbageCollectionLogFile() {
        return garbageCollectionLogFile;
    }

    protected JVMConfiguration getJVMConfiguration() {
        if (configuration == null) {
            try {
                configuration = garbageCollectionLogFile.deriveConfiguration();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return configuration;
    }

    protected GCLogDiary diary() {
        return getJVMConfiguration().getDiary();
    }

    /**
     * Connects a sink to the lines and events of the parser named eventSource; it must come before
     * batchLoad deploys that parser.
     */
    public JVMEventMailbox injectJVMEventSource(String sourceKey, String eventSource, JVMEventSink eventSink) {
        JVMEventMailbox mailbox = new JVMEventMailbox(vertx, sourceKey, eventSource);
        mailboxes.add(mailbox);
        eventSink.start(vertx, mailbox.getLineAddress(), mailbox.getEventAddress());
        return mailbox;
    }

    /**
     * Loads the GC log into the query engines: engines first, so no event is sent before its
     * engine listens, then the parsers, then the lines.
     */
    public void batchLoad(ArrayList<QueryEngine> engines) throws IOException {
        engines.forEach(this::deployAndAwaitDeployment);
        deployCommonParsers();
        if (isGenerational()) {
            deployGenerationalParsers();
        } else if (isRegional()) {
            deployG1GCParsers();
        }
        feed("PARSER", garbageCollectionLogFile.stream());
        awaitCompletion(engines);
    }

    /** Publishes every line to the parsers listening on sourceKey, then the end of the log. */
    protected void feed(String sourceKey, Stream<String> lines) {
        try (lines) {
            lines.forEach(line -> vertx.eventBus().publish(sourceKey, line));
        }
        vertx.eventBus().publish(sourceKey, "", new DeliveryOptions().addHeader(LogFileParser.END_OF_FILE, "true"));
    }

    /** Waits for each engine that a deployed parser feeds; the latest end of log is kept. */
    protected void awaitCompletion(List<QueryEngine> engines) {
        List<String> names = parsers.stream().map(LogFileParser::getName).toList();
        for (QueryEngine engine : engines) {
            if (names.contains(engine.getInbox())) {
                DateTimeStamp end = engine.awaitCompletion();
                if (end != null && (timeOfLastEvent == null || end.after(timeOfLastEvent))) {
                    timeOfLastEvent = end;
                }
            }
        }
        parsers.forEach(parser -> exceptionsThrownDuringParsing.addAll(parser.getExceptions()));
    }

    protected void deployAndAwaitDeployment(QueryEngine engine) {
        vertx.deployVerticle(engine);
        engine.awaitDeployment();
    }

    protected void deployAndAwaitDeployment(LogFileParser parser) {
        parser.setDelivery(delivery);
        mailboxes.stream().filter(mailbox -> mailbox.getEventSource().equals(parser.getName())).findFirst().ifPresent(parser::attach);
        try {
            vertx.deployVerticle(parser).toCompletionStage().toCompletableFuture().get();
            parsers.add(parser);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Could not start " + parser.getName(), e);
        }
    }

    protected abstract void deployCommonParsers();

    protected abstract void deployGenerationalParsers();

    protected abstract void deployG1GCParsers();

    public void shutdown() {
        vertx.close();
    }

    public DateTimeStamp getTimeOfFirstEvent() {
        return diary().getTimeOfFirstEvent();
    }

    public DateTimeStamp getTimeOfLastEvent() {
        return timeOfLastEvent != null ? timeOfLastEvent : diary().getTimeOfLastEvent();
    }

    public List<Throwable> getExceptionsThrownDuringParsing() {
        return exceptionsThrownDuringParsing;
    }

    public boolean isUnifiedLogging() {
        return diary().isUnifiedLogging();
    }

    public boolean isPrintGCDetails() {
        return diary().hasPrintGCDetails();
    }

    public boolean containsTenuringDistribution() {
        return diary().hasTenuringDistribution();
    }

    public boolean hasMaxTenuringThresholdViolation() {
        return diary().hasMaxTenuringThresholdViolation();
    }

    public int getMaxTenuringThreshold() {
        return diary().getMaxTenuringThreshold();
    }

    public boolean containsGCCause() {
        return diary().hasGCCause();
    }

    public boolean containsFreeListData() {
        return diary().containsFreeListData();
    }

    public boolean hasSafePointEvents() {
        return getJVMConfiguration().hasJVMEvents();
    }

    public boolean isJDK80() {
        return diary().isJDK80();
    }

    public boolean isPreJDK17040() {
        return diary().isPre70_40();
    }

    public boolean isJDKVersionKnown() {
        return diary().isJDK80Known();
    }

    public boolean isGenerational() {
        return diary().isGenerational();
    }

    public boolean isRegional() {
        return diary().isG1GC();
    }

    public boolean isCMS() {
        return diary().isCMS();
    }

    public boolean isParallel() {
        // True if the log reports either isPSYoung or isPSOldGen.
        return diary().isPSYoung() || diary().isPSOldGen();
    }

    /** Events stay in this process, so they travel by reference and are never encoded. */
    private static final class LocalEventCodec implements MessageCodec<JVMEvent, JVMEvent> {

        @Override
        public void encodeToWire(Buffer buffer, JVMEvent event) {
            throw new UnsupportedOperationException();
        }

        @Override
        public JVMEvent decodeFromWire(int pos, Buffer buffer) {
            throw new UnsupportedOperationException();
        }

        @Override
        public JVMEvent transform(JVMEvent event) {
            return event;
        }

        @Override
        public String name() {
            return EVENT_CODEC;
        }

        @Override
        public byte systemCodecID() {
            return -1;
        }
    }
}
