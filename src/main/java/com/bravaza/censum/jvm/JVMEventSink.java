/*
 * Something that watches a load: start subscribes it on the event bus to the address that carries
 * each log line read and the address that carries a description of each event parsed.
 */
package com.bravaza.censum.jvm;

import io.vertx.core.Vertx;

public interface JVMEventSink {

    void start(Vertx vertx, String lineSource, String eventSource);
}
