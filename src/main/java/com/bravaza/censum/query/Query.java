/*
 * Base of every query: it names itself, produces its typed report, and by default ignores the
 * end-of-log termination event.
 */
package com.bravaza.censum.query;

import com.bravaza.censum.event.jvm.JVMTermination;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class Query<T extends Report> {

    private static final Logger LOGGER = Logger.getLogger(Query.class.getName());

    public abstract String getName();

    public abstract T report();

    public void record(JVMTermination endOfLogEvent) {}

    protected void logError(String msg, Throwable e) {
        // The message and the exception text are joined with no separator.
        LOGGER.log(Level.SEVERE, "{0}{1}", new Object[] { msg, e.getMessage() });
    }

}
