/*
 * Holds the parsing state for young-generation GC log events: a timestamp, a pause time, a CMS
 * initial-mark pause and a from/to/configured size triple. Handler methods fill this state from a
 * regex match and then pass the trace to record. reset zeroes the state so values from one event
 * do not carry into the next. The integer constants name the capture group that holds each value
 * in a matched line.
 */
package com.bravaza.censum.parser;

import com.bravaza.censum.jvm.JVMEventsTimeLine;
import com.bravaza.censum.util.StringUtils;

import java.util.regex.Matcher;

/**
 * Is responsible for parsing young generation related events
 */
public class YoungGenerationParser extends GCLogParser
{
    // PSYoung generation details
    private static final int PSYoungGenDetailFromToCapacity = 1;
    private static final int PSYoungGenDetailPauseTime = 3;

    /**
     * Several line formats reuse the same group index. For example, 4 serves ParNew complete, PS
     * full GC details and PS full lines.
     */
    private static final int ParNewCompleteFromToCapacity = 4;
    private static final int ParNewCompletePauseTime = 5;
    /**
     * Remark lines that include a forced ParNew carry the from, to and configured sizes in groups
     * 6, 7 and 8.
     */
    private static final int RemarkWithParNewFrom = 6;
    private static final int RemarkWithParNewTo = 7;
    private static final int RemarkWithParNewConfigured = 8;
    private static final int RemarkWithParNewPauseTime = 13;
    private static final int PSFullGCDetailFromToConfigured = 4;
    private static final int PSFullGCDetailPauseTime = 10;
    private static final int PSYoungGenCompleteFromToConfigured = 3;
    private static final int PSYoungGenCompletePauseTime = 5;
    private static final int PSFullFromToConfigured = 4;
    private static final int PSFullPauseTime = 10;
    private static final int PSFullSystemFromToConfigured = 5;
    private static final int PSFullSystemPauseTime = 11;


    // parsing state
    private double timeStamp;
    private double pauseTime;
    private double cmsInitialMarkPauseTime;
    /**
     * Holds the from, to and configured sizes at indices 0, 1 and 2, in that order. It is null
     * after reset until a handler allocates it.
     */
    private long[] fromToConfigured;

    public YoungGenerationParser(JVMEventsTimeLine timeLine)
    {
        super(timeLine);
    }

    @Override
    public String getName()
    {
        return "YoungGenerationParser";
    }

    @Override
    protected boolean process(String trace)
    {
        Matcher matcher = null;
        return false;
    }

    /**
     * Zeroes every state field and nulls fromToConfigured, so any reader of that array must handle
     * null.
     */
    private void reset()
    {
        this.timeStamp = 0;
        this.fromToConfigured = null;
        this.pauseTime = 0;
        this.cmsInitialMarkPauseTime = 0;
    }

    private void record(Trace trace)
    {

    }

    private void record(Trace trace, String gcType, String gcCause, String fromToConfiguredRecord, String pause)
    {

    }

    private void parNew(Trace trace)
    {

    }

    private void youngGenWithTenuring(Trace trace)
    {
        // The reset must come before the timestamp is stored, or the timestamp would be wiped back
        // to 0.
        reset();
        this.timeStamp = trace.getTimeStamp();
    }

    private void psYoungGen(Trace trace)
    {

    }

    private void remarkSplitByForcedParNew(Trace trace, Matcher m)
    {
        this.fromToConfigured = new long[3];
        // Long.valueOf throws NumberFormatException if the group did not participate or is not a
        // whole number. m.group also throws IllegalStateException if the matcher has not matched.
        this.fromToConfigured[0] = Long.valueOf(m.group(RemarkWithParNewFrom));
        this.fromToConfigured[1] = Long.valueOf(m.group(RemarkWithParNewTo));
        this.fromToConfigured[2] = Long.valueOf(m.group(RemarkWithParNewConfigured));
        this.pauseTime = StringUtils.parseDouble(m.group(RemarkWithParNewPauseTime));

        record(trace);
    }

    private void psFullGCDetails(Trace trace)
    {

    }

    private void psYoungGenComplete(Trace trace)
    {

    }

    private void psFull(Trace trace)
    {

    }

    private void psFullSystem(Trace trace)
    {

    }

    private void forcedParNewBeforeRemarkPromotionFailed(Trace trace, Matcher m)
    {
        this.fromToConfigured = new long[3];
        this.fromToConfigured[0] = Long.valueOf(m.group(RemarkWithParNewFrom));
        this.fromToConfigured[1] = Long.valueOf(m.group(RemarkWithParNewTo));
        this.fromToConfigured[2] = Long.valueOf(m.group(RemarkWithParNewConfigured));
        // Takes the sizes from the same groups 6 to 8 as remarkSplitByForcedParNew, but reads the
        // pause from group 9 instead of group 13.
        this.pauseTime = StringUtils.parseDouble(m.group(9));

        record(trace);
    }
}
