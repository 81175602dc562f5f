/*
 * Turns the "[Metaspace: before->after(size)]" part of GC log lines into MetaSpaceEvent records,
 * in kilobytes and stamped with the parser's clock.
 */
package com.bravaza.censum.parser;

import com.bravaza.censum.event.jvm.MetaSpaceEvent;
import com.bravaza.censum.jvm.JVMEventsTimeLine;

public class MetaSpaceParser extends GCLogParser implements SharedPatterns {

    public MetaSpaceParser(JVMEventsTimeLine timeLine) {
        super(timeLine);
    }

    @Override
    public String getName() {
        return "MetaSpaceParser";
    }

    @Override
    protected boolean process(String line) {
        Trace t = META_SPACE_RECORD.parse(line);
        if (t == null) {
            return false;
        }
        record(new MetaSpaceEvent(getClock(), t.getMemoryInKBytes(1), t.getMemoryInKBytes(3), t.getMemoryInKBytes(5)));
        return true;
    }
}
