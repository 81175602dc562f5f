/*
 * Abstract base for named filters that act as sink points, giving subclasses one shared logger
 * that writes a message joined directly to the throwable's message.
 */
package com.bravaza.censum.filter;

import com.selledor.epump.SinkPoint;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class Filter implements SinkPoint {

    private static final Logger LOGGER = Logger.getLogger(Filter.class.getName());

    public abstract String getName();

    protected void logError(final String message, final Throwable e) {
        LOGGER.log(Level.SEVERE, "{0}{1}", new Object[]{message, e.getMessage()});
    }
}
