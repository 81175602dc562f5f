/*
 * Abstract query named "Survivor Space Query" that ignores survivor records unless a subclass
 * overrides record.
 */
package com.bravaza.censum.query;

import com.bravaza.censum.event.jvm.SurvivorRecord;

public abstract class SurvivorSpaceQuery<T extends Report> extends Query {

    public static final String NAME = "Survivor Space Query";

    @Override
    public String getName() { return NAME; }

    public void record(SurvivorRecord record) {}

}
