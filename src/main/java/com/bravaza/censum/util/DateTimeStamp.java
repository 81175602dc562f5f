/*
 * A point in a GC log: the seconds since JVM start that every log line carries, plus the wall-clock
 * date stamp when the log has one. Stamps compare and subtract by their elapsed seconds alone.
 */
package com.bravaza.censum.util;

import org.joda.time.DateTime;

public class DateTimeStamp implements Comparable<DateTimeStamp> {

    private final DateTime dateStamp;
    private final double timeStamp;

    public DateTimeStamp(double timeStamp) {
        this(null, timeStamp);
    }

    public DateTimeStamp(DateTime dateStamp, double timeStamp) {
        this.dateStamp = dateStamp;
        this.timeStamp = timeStamp;
    }

    /**
     * Null when the log line had no date stamp.
     */
    public DateTime getDateStamp() {
        return dateStamp;
    }

    public double getTimeStamp() {
        return timeStamp;
    }

    public boolean hasDateStamp() {
        return dateStamp != null;
    }

    public boolean before(DateTimeStamp other) {
        return timeStamp < other.timeStamp;
    }

    public boolean after(DateTimeStamp other) {
        return timeStamp > other.timeStamp;
    }

    /**
     * Seconds from the other stamp to this one.
     */
    public double minus(DateTimeStamp other) {
        return timeStamp - other.timeStamp;
    }

    public double timeSpanInMinutes(DateTimeStamp other) {
        return minus(other) / 60.0d;
    }

    @Override
    public int compareTo(DateTimeStamp other) {
        return Double.compare(timeStamp, other.timeStamp);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DateTimeStamp && ((DateTimeStamp) other).timeStamp == timeStamp;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(timeStamp);
    }

    @Override
    public String toString() {
        return (dateStamp == null ? "" : dateStamp.toString() + ": ") + timeStamp;
    }
}
