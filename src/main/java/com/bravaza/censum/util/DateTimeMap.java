/*
 * Relates JVM-relative timestamps in seconds to Joda DateTime wall-clock values using two anchors,
 * a start time and a last known time. checkHasDates fills in whichever anchor lacks a date by
 * working from the other anchor. It runs when the last known time is set and when hasDates is
 * queried. translateToLogTime then maps any timestamp to a date by taking its offset from the last
 * known anchor.
 */
package com.bravaza.censum.util;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.base.BaseDateTime;

public class DateTimeMap
{

    private DateTimeStamp startTime = new DateTimeStamp(0.0);
    private DateTimeStamp lastKnownTime = new DateTimeStamp(0.0);
    private DateTimeZone dateTimeZone;

    public DateTimeMap()
    {

    }

    public DateTimeMap(final DateTimeStamp knownTime)
    {
        // Works back to the date at timestamp zero: a stamp at 12.5 seconds dated 10:00:12.500
        // gives a start date of 10:00:00.000 with timestamp 0.0, and the long cast truncates to
        // whole milliseconds.
        DateTime startTime = knownTime.getDateStamp().minus((long) (knownTime.getTimeStamp() * 1000d));
        this.lastKnownTime = knownTime;
        this.startTime = new DateTimeStamp(startTime, 0.0d);
    }

    public double getStartTime()
    {
        return startTime.getTimeStamp();
    }

    public void setStartTime(final DateTimeStamp startTime)
    {
        this.startTime = startTime;
    }

    public double getLastKnownTime()
    {
        return lastKnownTime.getTimeStamp();
    }

    public void setLastKnownTime(final DateTimeStamp lastKnownTime)
    {
        this.lastKnownTime = lastKnownTime;
        // Setting the last known time immediately tries to fill in its missing date from the start
        // anchor.
        checkHasDates();
    }

    public DateTime getJVMStartDateTime()
    {
        checkHasDates();
        // Call only when hasDates is true; otherwise the start date here can be null and this line
        // throws NullPointerException.
        return startTime.getDateStamp().minus((long) (startTime.getTimeStamp() * 1000d));
    }

    /**
     * Given, somewhere in the DateTimeMap, we have both the time stamp and the relevant
     * date time fill in all the blanks...
     *
     * @return true if date stamps are available, false otherwise.
     */
    private boolean checkHasDates()
    {
        if (startTime == null || lastKnownTime == null)
            return false;

        if (startTime.getDateStamp() != null && lastKnownTime.getDateStamp() == null)
        {
            DateTime startDateStamp = startTime.getDateStamp();

            // The gap between the anchors is converted to milliseconds, e.g. start 2.0 and last
            // 5.5 adds 3500 ms to the start date.
            double timeDiff = lastKnownTime.getTimeStamp() - startTime.getTimeStamp();
            long timeDiffInMillis = (long) (timeDiff * 1000d);

            lastKnownTime = new DateTimeStamp(startDateStamp.plus(timeDiffInMillis), lastKnownTime.getTimeStamp());
        }
        else if (startTime.getDateStamp() == null && lastKnownTime.getDateStamp() == null)
        {
            return false;
        }
        else if (lastKnownTime.getDateStamp() == null)
        {
            lastKnownTime = new DateTimeStamp(
                    startTime.getDateStamp().plusMillis((int) (lastKnownTime.getTimeStamp() * 1000d)),
                    lastKnownTime.getTimeStamp());
        }
        else if (startTime.getDateStamp() == null)
        {
            // The start date is the last known date minus the gap between the anchors in
            // milliseconds.
            startTime = new DateTimeStamp(
                    lastKnownTime.getDateStamp().minus((long) ((lastKnownTime.getTimeStamp() - startTime.getTimeStamp()) * 1000d)),
                    startTime.getTimeStamp());
        }

        return true;
    }

    public BaseDateTime getGcEndDateTime()
    {
        return lastKnownTime.getDateStamp().toDateTime();
    }

    public boolean hasDates()
    {
        return checkHasDates();
    }

    public void setDateTimeZone(final DateTimeZone dateTimeZone)
    {
        this.dateTimeZone = dateTimeZone;
    }

    public DateTimeZone getDateTimeZone()
    {
        return this.dateTimeZone;
    }

    public DateTime getDateStamp()
    {
        return startTime.getDateStamp();
    }

    public DateTime translateToLogTime(final double time)
    {
        double diff = time - lastKnownTime.getTimeStamp();
        // e.g. a last known anchor at 10.0 seconds dated 10:00:10 and a time of 12.25 give
        // 10:00:12.250; earlier times give negative offsets. The last known anchor must carry a
        // date.
        return lastKnownTime.getDateStamp().plus((long) (diff * 1000d));
    }

}
