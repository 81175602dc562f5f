/*
 * Plot settings shared by every chart built for one loaded log. It knows whether the log carries
 * date stamps and, when the user asks for it, draws the time axis as wall-clock dates by
 * translating JVM uptime seconds through the log's DateTimeMap.
 */
package com.bravaza.censum.view;

import com.bravaza.censum.query.jvm.LogDurationReport;
import com.bravaza.censum.util.DateTimeMap;

public class PlotProperties {

    private final boolean hasDates;
    private final DateTimeMap dateTimeMap;
    private boolean useDates;

    /**
     * The log's span is not kept: each chart ranges its axes over its own data.
     */
    public PlotProperties(LogDurationReport logDuration, boolean hasDates, DateTimeMap dateTimeMap) {
        this.hasDates = hasDates;
        this.dateTimeMap = dateTimeMap;
    }

    public boolean isUseDates() {
        return useDates;
    }

    /**
     * A log without date stamps never switches to dates, whatever is asked.
     */
    public void setUseDateStamps(boolean enabled) {
        useDates = enabled && hasDates;
    }

    /**
     * The wall-clock millisecond the log's date anchors give for an uptime in seconds.
     */
    long toLogTime(double seconds) {
        return dateTimeMap.translateToLogTime(seconds).getMillis();
    }
}
