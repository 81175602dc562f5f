/*
 * Abstract query base with a single empty hook that subclasses override to handle permanent
 * generation space events.
 */
package com.bravaza.censum.query;

import com.bravaza.censum.event.jvm.PermSpaceEvent;

/**
 * This class represents any collections of interest that are
 * specific to the use of Permspace
 */
public abstract class PermSpaceQuery<T extends Report> extends Query {

    public static final String NAME = "Permspace Query";

    public void process(PermSpaceEvent permSpaceCollection) {
    }

}
