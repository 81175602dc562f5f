/*
 * Turns GC log lines reporting permanent-generation sizes into PermSpaceEvent records on the
 * timeline given to the constructor. Each line is matched against PERM_SPACE_RECORD; when its
 * collector label is accepted, record reads the size groups and passes the event, stamped with the
 * parser's clock, to the superclass.
 */
package com.bravaza.censum.parser;

import com.bravaza.censum.event.jvm.PermSpaceEvent;
import com.bravaza.censum.jvm.JVMEventsTimeLine;

public class PermSpaceParser extends GCLogParser implements ParallelPatterns {

    public PermSpaceParser(JVMEventsTimeLine timeLine) {
        super(timeLine);
    }

    @Override
    public String getName() {
        return "PermSpaceParser";
    }

    @Override
    protected boolean process(String line) {

        Trace t = null;
        if ((t = PERM_SPACE_RECORD.parse(line)) != null) {
            // Three of the labels are captured with a trailing space, such as "PS Perm ", so
            // trimming is needed before comparing with the literal names.
            String type = t.getGroup(1).trim();
            if ("CMS Perm".equals(type)) {
                record(t);
            } else if ("PS Perm".equals(type)) {
                record(t);
            } else if ("PSPermGen".equals(type)) {
                record(t);
            } else if ("Perm".equals(type)) {
                record(t);
            } else {
                return false;
            }
            // True tells the caller the line was consumed; a non-matching line or other label
            // yields false.
            return true;
        }
        return false;
    }

    private void record(Trace t) {
        // the "before" size is in group 2; without it, fall back to the "after" size in group 4
        int base = 2;
        if (t.getGroup(base) == null) {
            base += 2;
        }

        super.record(new PermSpaceEvent(
            getClock(),
            t.getLongGroup(base),
            t.getLongGroup(4),
            t.getLongGroup(6))
        );
    }
}
