package com.selledor.epump;

/**
 * Design a class to implement this interface if you intend to source events
 * into an Event Pump.
 */
public interface EventSource {
    /**
     * Return the next event in the stream.
     * @return The next Event.
     */
    Event read();

    /**
     * EventSources should also call out the end of the stream.
     * @return true once the end of the stream has been reached.
     */
    boolean endOfStream();
}
