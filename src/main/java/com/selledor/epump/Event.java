package com.selledor.epump;

/**
 * Implement the `writeTo` method to send the event to an external collecting agent.
 * Examples could be graphical display element, Database, file or to filter elements
 * from the stream.
 */
public interface Event {
    /**
     * Write this event to the given SinkPoint.
     * @param sinkPoint as the known SinkPoint.
     */
    void writeTo(SinkPoint sinkPoint);
}
