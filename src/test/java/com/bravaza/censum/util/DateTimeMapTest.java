/*
 * DateTimeMap fills in a missing anchor date from the other anchor and maps timestamps to dates.
 */
package com.bravaza.censum.util;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Two anchors are set on a DateTimeMap: a start uptime, and a last known uptime paired with a
 * date.
 */
class DateTimeMapTest {

    /**
     * The anchor date that both tests pair with an uptime of 20.0.
     */
    private static final DateTime TEN = new DateTime(2020, 1, 1, 10, 0, 20, DateTimeZone.UTC);

    @Test
    void startDateIsTheLastKnownDateLessTheGapBetweenAnchors() {
        // The start uptime 5.0 is 15 s before the anchor's 20.0, so the start date is TEN less 15
        // seconds.
        DateTimeMap map = new DateTimeMap();
        map.setStartTime(new DateTimeStamp(5.0));
        map.setLastKnownTime(new DateTimeStamp(TEN, 20.0));
        assertTrue(map.hasDates());
        assertEquals(TEN.minusSeconds(15), map.getDateStamp());
    }

    @Test
    void translatesTimesMoreThanTwentyFiveDaysAway() {
        // 30 * 86400 = 2592000 s past the anchor uptime is 2592000000 ms, more than an int holds.
        // The date is still expected to land exactly 30 days after TEN.
        DateTimeMap map = new DateTimeMap();
        map.setLastKnownTime(new DateTimeStamp(TEN, 20.0));
        assertEquals(TEN.plusDays(30), map.translateToLogTime(20.0 + 30 * 86400));
    }
}
