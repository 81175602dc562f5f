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
import java.util.regex.Pattern;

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


    private static final String STAMPS = "^(?:(" + Tokens.DATE + "): )?(?:(" + Tokens.DECIMAL + "): )?";
    private static final String INNER_STAMP = "(?:" + Tokens.DATE + ": )?(?:" + Tokens.DECIMAL + ": )?";
    /** One group holding a whole "before->after(size)" transition. */
    private static final String TRANSITION = "(\\d+[BKMG]->\\d+[BKMG]\\(\\d+[BKMG]\\))";
    private static final String CAUSE = "((?:[^()]|\\(\\))+)";
    private static final String PS_TAIL = "\\[PSYoungGen: " + TRANSITION + "\\] \\[(ParOldGen|PSOldGen): " + TRANSITION
            + "\\] " + TRANSITION + ",? \\[(PSPermGen|Metaspace): " + TRANSITION + "\\], (" + Tokens.DECIMAL + ") secs\\]";

    /** Groups: 1 young transition, 2 heap transition, 3 pause; the rest of a record split by the tenuring distribution. */
    private static final Pattern PS_YOUNG_GEN_DETAIL = Pattern.compile("^\\s*\\[PSYoungGen: " + TRANSITION + "\\] "
            + TRANSITION + ", (" + Tokens.DECIMAL + ") secs\\]");
    /** Groups: 1 date, 2 uptime, 3 cause, 4 ParNew transition, 5 ParNew pause. */
    private static final Pattern PAR_NEW_COMPLETE = Pattern.compile(STAMPS + "\\[GC ?(?:\\(" + CAUSE + "\\) ?)?"
            + INNER_STAMP + "\\[ParNew: " + TRANSITION + ", (" + Tokens.DECIMAL + ") secs\\]");
    /** Groups: 1 date, 2 uptime, 3 cause, 4-5 YG occupancy, 6-8 ParNew sizes, 9 ParNew pause, 10-12 heap, 13 pause. */
    private static final Pattern REMARK_WITH_PAR_NEW = Pattern.compile(STAMPS + "\\[GC ?(?:\\(" + CAUSE + "\\) ?)?"
            + "\\[YG occupancy: (\\d+) K \\((\\d+) K\\)\\]" + INNER_STAMP + "\\[GC ?(?:\\([^)]*\\) ?)?" + INNER_STAMP
            + "\\[ParNew: (\\d+)K->(\\d+)K\\((\\d+)K\\), (" + Tokens.DECIMAL + ") secs\\] (\\d+)K->(\\d+)K\\((\\d+)K\\), ("
            + Tokens.DECIMAL + ") secs\\]");
    /** As REMARK_WITH_PAR_NEW, the forced ParNew failing promotion: 6-8 its sizes, 9 its pause. */
    private static final Pattern REMARK_WITH_PAR_NEW_PROMOTION_FAILED = Pattern.compile(STAMPS + "\\[GC ?(?:\\(" + CAUSE
            + "\\) ?)?\\[YG occupancy: (\\d+) K \\((\\d+) K\\)\\]" + INNER_STAMP + "\\[GC ?(?:\\([^)]*\\) ?)?" + INNER_STAMP
            + "\\[ParNew \\(promotion failed\\): (\\d+)K->(\\d+)K\\((\\d+)K\\), (" + Tokens.DECIMAL + ") secs\\]");
    /** Groups: 1 date, 2 uptime, 3 young transition, 4 heap transition, 5 pause. */
    private static final Pattern PS_YOUNG_GEN_COMPLETE = Pattern.compile(STAMPS + "\\[GC(?:--)? ?(?:\\((?:[^()]|\\(\\))+\\) ?)?"
            + "\\[PSYoungGen: " + TRANSITION + "\\] " + TRANSITION + ", (" + Tokens.DECIMAL + ") secs\\]");
    /** Groups: 1 date, 2 uptime, 3 cause, 4 young, 5-6 old, 7 heap, 8-9 perm or metaspace, 10 pause. */
    private static final Pattern PS_FULL_GC_DETAIL = Pattern.compile(STAMPS + "\\[Full GC ?\\((?!System)" + CAUSE + "\\) ?" + PS_TAIL);
    /** As PS_FULL_GC_DETAIL without a cause; group 3 is the "Full GC" label. */
    private static final Pattern PS_FULL = Pattern.compile(STAMPS + "\\[(Full GC) ?" + PS_TAIL);
    /** Groups: 1 date, 2 uptime, 3 "Full GC", 4 "System" or "System.gc()", 5 young, ..., 11 pause. */
    private static final Pattern PS_FULL_SYSTEM = Pattern.compile(STAMPS + "\\[(Full GC) ?\\((System(?:\\.gc\\(\\))?)\\) ?" + PS_TAIL);
    /** A young collection head whose record goes on after the tenuring distribution lines. */
    private static final Pattern YOUNG_GEN_WITH_TENURING = Pattern.compile(STAMPS + "\\[GC ?(?:\\(" + CAUSE + "\\) ?)?(?:"
            + INNER_STAMP + "\\[ParNew)?\\s*$");
    private static final Pattern SIZE = Pattern.compile(Tokens.SIZE);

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
    protected boolean process(String line)
    {
        Matcher matcher = null;
        if ((matcher = REMARK_WITH_PAR_NEW_PROMOTION_FAILED.matcher(line)).find()) {
            forcedParNewBeforeRemarkPromotionFailed(new Trace(line, matcher), matcher);
        } else if ((matcher = REMARK_WITH_PAR_NEW.matcher(line)).find()) {
            remarkSplitByForcedParNew(new Trace(line, matcher), matcher);
        } else if ((matcher = PAR_NEW_COMPLETE.matcher(line)).find()) {
            parNew(new Trace(line, matcher));
        } else if ((matcher = PS_FULL_SYSTEM.matcher(line)).find()) {
            psFullSystem(new Trace(line, matcher));
        } else if ((matcher = PS_FULL_GC_DETAIL.matcher(line)).find()) {
            psFullGCDetails(new Trace(line, matcher));
        } else if ((matcher = PS_FULL.matcher(line)).find()) {
            psFull(new Trace(line, matcher));
        } else if ((matcher = PS_YOUNG_GEN_COMPLETE.matcher(line)).find()) {
            psYoungGenComplete(new Trace(line, matcher));
        } else if ((matcher = PS_YOUNG_GEN_DETAIL.matcher(line)).find()) {
            psYoungGen(new Trace(line, matcher));
        } else if ((matcher = YOUNG_GEN_WITH_TENURING.matcher(line)).find()) {
            youngGenWithTenuring(new Trace(line, matcher));
        } else {
            Trace t = SharedPatterns.TENURING_DETAILS.parse(line);
            if (t == null) {
                return false;
            }
            // the rest of a ParNew record split by its tenuring distribution
            this.fromToConfigured = new long[] {t.getMemoryInKBytes(1), t.getMemoryInKBytes(3), t.getMemoryInKBytes(5)};
            this.pauseTime = t.getDoubleGroup(7);
            record(t);
        }
        return true;
    }

    /** The before, after and size of a "before->after(size)" group, in kilobytes. */
    private void fromToConfigured(Trace trace, int group) {
        Matcher m = SIZE.matcher(trace.getGroup(group));
        this.fromToConfigured = new long[3];
        for (int i = 0; i < 3 && m.find(); i++) {
            this.fromToConfigured[i] = new Trace(trace.getLine(), m).getMemoryInKBytes(1);
        }
    }

    private void fill(Trace trace, int fromToConfiguredGroup, int pauseGroup) {
        // a record split by the tenuring distribution keeps the time stamp of its head line
        if (this.timeStamp == 0 || trace.getTimeStamp() != 0) {
            this.timeStamp = trace.getTimeStamp();
        }
        fromToConfigured(trace, fromToConfiguredGroup);
        this.pauseTime = trace.getDoubleGroup(pauseGroup);
        record(trace);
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
        fill(trace, ParNewCompleteFromToCapacity, ParNewCompletePauseTime);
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
        fill(trace, PSYoungGenDetailFromToCapacity, PSYoungGenDetailPauseTime);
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
        fill(trace, PSFullGCDetailFromToConfigured, PSFullGCDetailPauseTime);
    }

    private void psYoungGenComplete(Trace trace)
    {
        fill(trace, PSYoungGenCompleteFromToConfigured, PSYoungGenCompletePauseTime);
    }

    private void psFull(Trace trace)
    {
        fill(trace, PSFullFromToConfigured, PSFullPauseTime);
    }

    private void psFullSystem(Trace trace)
    {
        fill(trace, PSFullSystemFromToConfigured, PSFullSystemPauseTime);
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
