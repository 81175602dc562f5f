/*
 * Abstract query base with one empty hook for metaspace events, overridden by subclasses that need
 * them.
 */
package com.bravaza.censum.query;

import com.bravaza.censum.event.jvm.MetaSpaceEvent;

/**
 * MetaSpace Events - the actual collection events are processed by this class
 */
public abstract class MetaSpaceQuery<T extends Report> extends Query {


    public static final String NAME = "Metaspace Query";

    public void process(MetaSpaceEvent metaSpaceCollection) {
    }

}
