/*
 * Declares an abstract query for JVM application timing events: stopped, concurrent and run time
 * each reach an empty record overload that subclasses override.
 */
package com.bravaza.censum.query;

import com.bravaza.censum.event.jvm.ApplicationConcurrentTime;
import com.bravaza.censum.event.jvm.ApplicationRunTime;
import com.bravaza.censum.event.jvm.ApplicationStoppedTime;

public abstract class JVMEventQuery<T extends Report> extends Query {

    public static final String NAME = "JVM Event Query";

    public void record(ApplicationStoppedTime event) {}

    public void record(ApplicationConcurrentTime event) {}

    public void record(ApplicationRunTime event) {}

}
