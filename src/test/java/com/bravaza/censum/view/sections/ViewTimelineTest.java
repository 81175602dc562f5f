/*
 * The header's back and forward history: a section chosen elsewhere, even one already behind the
 * current one, is a fresh visit, so the section left can be gone back to.
 */
package com.bravaza.censum.view.sections;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ViewTimelineTest {

    @AfterEach
    void clearBus() {
        SectionChangeBus.INSTANCE.clear();
    }

    @Test
    void choosingTheSectionBehindRecordsTheOneLeft() {
        SectionChangeBus.INSTANCE.clear();
        ViewTimeline timeline = new ViewTimeline();
        Object sidePanel = new Object();
        for (String section : new String[] {"A", "B", "C", "B"}) SectionChangeBus.INSTANCE.switchSection(sidePanel, section);
        assertEquals("C", timeline.getMove(ViewTimeline.Direction.BACK));
        SectionChangeBus.INSTANCE.switchSection(timeline, "C");
        assertEquals("B", timeline.getMove(ViewTimeline.Direction.FORWARD));
        assertEquals("B", timeline.getMove(ViewTimeline.Direction.BACK));
    }
}
