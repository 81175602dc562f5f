package com.selledor.epump;

/**
 * Implement this interface to create a specific endpoint that receives Events
 * and handles them in a specific way. For example, you could push events to another
 * thread for processing or send it to a visual element, record to a Database for example.
 */
public interface SinkPoint {
    /**
     * Implement this method to write to a SinkPoint.
     * @param event The Event to write.
     */
    void accept(Event event);
}
