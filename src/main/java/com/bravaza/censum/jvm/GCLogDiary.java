/*
 * What one pass over a GC log's lines tells about the JVM that wrote it: unified (-Xlog) or not,
 * the collector, JDK generation, which logging flags were on (details, tenuring distribution, GC
 * cause, application stopped/running times), CMS free-list data, and the times of the first and
 * latest stamped lines. completed() turns true once nothing more can be learned, so a scan may stop
 * there; a "known" flag stays false while the log has not yet settled that question.
 */
package com.bravaza.censum.jvm;

import com.bravaza.censum.io.GCLogListener;
import com.bravaza.censum.parser.Tokens;
import com.bravaza.censum.parser.Trace;
import com.bravaza.censum.util.DateTimeStamp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each line goes through process, which sorts it as unified or pre-unified by its decorations and
 * then sets flags that only move from unset to set. The collector, JDK generation, Eden format and
 * max threshold instead follow the latest matching line.
 */
public class GCLogDiary implements GCLogListener {

    /** JDK default MaxTenuringThreshold; a lower "(max N)" is reported as a violation. */
    private static final int DEFAULT_MAX_TENURING_THRESHOLD = 15;
    /**
     * Matches "new threshold 7 (max 15)" and "new threshold 7 (max threshold 6)"; group 1 is the
     * max.
     */
    private static final Pattern MAX_THRESHOLD = Pattern.compile("new threshold \\d+ \\(max(?: threshold)? (\\d+)\\)");
    /**
     * Finds a parenthesised cause right after a GC header, as in "[GC (Allocation Failure)" or
     * "[GC pause (G1 Evacuation Pause)". The lookahead rejects "(young)", "(mixed)" and
     * "(partial)", which name the pause kind, not a cause.
     */
    private static final Pattern PRE_UNIFIED_CAUSE = Pattern.compile("\\[(?:Full )?GC(?: pause)? \\((?!young\\)|mixed\\)|partial\\))");
    /**
     * Needs at least one parenthesis after the pause name, e.g. "Pause Young (Normal) (G1
     * Evacuation Pause)"; a "Pause Remark" line without one does not match.
     */
    private static final Pattern UNIFIED_CAUSE = Pattern.compile("Pause [A-Z][^(]*(?:\\([^)]*\\) )*\\(");
    /**
     * A whole-number size directly followed by "(", as in "[Eden: 24M("; a fractional "24.0M("
     * fails it.
     */
    private static final Pattern G1_PRE_7_40_EDEN = Pattern.compile("\\[Eden: \\d+[BKMG]\\(");

    private boolean unifiedLogging, unifiedKnown;
    private boolean g1gc, cms, psYoung, psOldGen, generational, collectorKnown;
    private boolean jdk70, jdk80, jdkKnown, pre70_40;
    private boolean printGCDetails, tenuringDistribution, gcCause, applicationStoppedTime, applicationRunningTime, freeListData;
    /**
     * Stays at the default until a tenuring line reports a max.
     */
    private int maxTenuringThreshold = DEFAULT_MAX_TENURING_THRESHOLD;
    private boolean maxTenuringThresholdViolation;
    /**
     * Null until the first stamped line; the getters fall back when null.
     */
    private DateTimeStamp timeOfFirstEvent, timeOfLastEvent;

    public void process(String line) {
        // Blank lines tell nothing and do not even settle the unified question.
        if (line == null || line.isEmpty()) {
            return;
        }
        Decorators decorators = new Decorators(line);
        if (decorators.found()) {
            // Never reset, so one decorated line marks the whole log as unified.
            unifiedLogging = true;
            stamp(decorators.getDateTimeStamp());
            unifiedLine(decorators, decorators.getMessage());
        } else {
            Trace trace = Tokens.DATE_TIMESTAMP_RECORD.parse(line);
            if (trace != null) {
                stamp(trace.getDateTimeStamp());
            }
            preUnifiedLine(line);
        }
        // Any non-empty line settles the format question, whichever branch it took.
        unifiedKnown = true;
        // Tenuring lines are checked in both formats.
        if (line.contains("Desired survivor size")) {
            tenuringDistribution = true;
            Matcher m = MAX_THRESHOLD.matcher(line);
            if (m.find()) {
                maxTenuringThreshold = Integer.parseInt(m.group(1));
                // A later max overwrites an earlier one: "(max 6)" gives 6 < 15, a violation, and
                // a following "(max 15)" clears it.
                maxTenuringThresholdViolation = maxTenuringThreshold < DEFAULT_MAX_TENURING_THRESHOLD;
            }
        }
        if (line.contains("Total time for which application threads were stopped")) {
            applicationStoppedTime = true;
        }
        if (line.contains("Application time:")) {
            applicationRunningTime = true;
        }
    }

    private void preUnifiedLine(String line) {
        // The checks run from G1 down to plain young-generation names, so the first marker that
        // matches picks the collector; G1 wins if a line holds several.
        if (line.contains("garbage-first heap") || line.contains("[GC pause (") || line.contains("[GC remark") || line.contains("[GC cleanup")) {
            collector(true, false, false, false);
        } else if (line.contains("CMS-") || line.contains("[CMS") || line.contains("concurrent mark-sweep generation")) {
            collector(false, true, false, false);
        } else if (line.contains("[PSYoungGen") || line.contains("PSYoungGen ")) {
            // A PS young line keeps an old-gen sighting from this line or an earlier one.
            collector(false, false, true, line.contains("[PSOldGen") || line.contains("PSOldGen ") || psOldGen);
        } else if (line.contains("[PSOldGen") || line.contains("PSOldGen ")) {
            collector(false, false, psYoung, true);
        } else if (line.contains("[DefNew") || line.contains("[ParNew") || line.contains("[Tenured") || line.contains("[ParOldGen")
                || line.contains("def new generation") || line.contains("par new generation")) {
            // Serial and ParNew names only clear G1 and keep the CMS and PS flags already seen, so
            // a ParNew line after a CMS line still counts as CMS.
            collector(false, cms, psYoung, psOldGen);
        }
        if (line.contains("[Eden: ")) {
            // Reassigned on every Eden line, so the latest one decides.
            pre70_40 = G1_PRE_7_40_EDEN.matcher(line).find();
        }
        if (line.contains("[Times: ") || line.contains("[Eden: ") || line.contains("[PSYoungGen") || line.contains("[DefNew")
                || line.contains("[ParNew") || line.contains("[CMS")) {
            printGCDetails = true;
        }
        if (PRE_UNIFIED_CAUSE.matcher(line).find()) {
            gcCause = true;
        }
        if (line.contains("Metaspace")) {
            // Metaspace means JDK 8 and Perm JDK 7; when both appear on a line, Metaspace is
            // checked first.
            jdkVersion(false, true);
        } else if (line.contains("Perm")) {
            jdkVersion(true, false);
        }
        if (line.contains("BinaryTreeDictionary")) {
            freeListData = true;
        }
    }

    private void unifiedLine(Decorators decorators, String message) {
        if (message.startsWith("Using G1")) {
            collector(true, false, false, false);
        } else if (message.startsWith("Using Concurrent Mark Sweep")) {
            collector(false, true, false, false);
        } else if (message.startsWith("Using Parallel")) {
            // Parallel sets both PS flags; Serial clears all four, leaving the collector
            // generational.
            collector(false, false, true, true);
        } else if (message.startsWith("Using Serial")) {
            collector(false, false, false, false);
        }
        // A gc tag with at least one other, as in [gc,heap], means detailed logging; a bare [gc]
        // line does not.
        if (decorators.getTags().size() > 1 && decorators.hasTag("gc")) {
            printGCDetails = true;
        }
        if (UNIFIED_CAUSE.matcher(message).find()) {
            gcCause = true;
        }
        if (decorators.hasTag("safepoint") && message.contains("Safepoint \"")) {
            applicationStoppedTime = true;
        }
        // Every unified line settles the JDK question as neither 7 nor 8.
        jdkVersion(false, false);
    }

    private void collector(boolean g1, boolean cms, boolean psYoung, boolean psOldGen) {
        this.g1gc = g1;
        this.cms = cms;
        this.psYoung = psYoung;
        this.psOldGen = psOldGen;
        // Every non-G1 collector counts as generational, Serial included.
        this.generational = !g1;
        collectorKnown = true;
    }

    private void jdkVersion(boolean jdk70, boolean jdk80) {
        this.jdk70 = jdk70;
        this.jdk80 = jdk80;
        jdkKnown = true;
    }

    private void stamp(DateTimeStamp stamp) {
        // The first stamp is kept; the last is replaced by each later one.
        if (timeOfFirstEvent == null) {
            timeOfFirstEvent = stamp;
        }
        timeOfLastEvent = stamp;
    }

    /** True once the collector and JDK generation are settled and every flag has been seen. */
    public boolean completed() {
        // Unified logs need no running-time line and non-CMS logs no free-list data: a unified G1
        // log completes once the collector, details, tenuring, cause and stopped-time have all
        // been seen.
        return collectorKnown && jdkKnown && printGCDetails && tenuringDistribution && gcCause
                && applicationStoppedTime && (applicationRunningTime || unifiedLogging) && (freeListData || !cms);
    }

    @Override
    public void receive(String logLine) {
        process(logLine);
    }

    @Override
    public void setFileSize(long fileSize) {
    }

    @Override
    public void endOfFile() {
    }

    @Override
    public void diary(GCLogDiary diary) {
    }

    public boolean isUnifiedLogging() { return unifiedLogging; }
    public boolean isUnifiedLoggingKnown() { return unifiedKnown; }
    public boolean isG1GC() { return g1gc; }
    public boolean isG1GCKnown() { return collectorKnown; }
    public boolean isGenerational() { return generational; }
    public boolean isGenerationalKnown() { return collectorKnown; }
    public boolean isCMS() { return cms; }
    public boolean isPSYoung() { return psYoung; }
    public boolean isPSYoungKnown() { return collectorKnown; }
    public boolean isPSOldGen() { return psOldGen; }
    public boolean isPSOldGenKnown() { return collectorKnown; }
    public boolean isJDK70() { return jdk70; }
    public boolean isJDK70Known() { return jdkKnown; }
    public boolean isJDK80() { return jdk80; }
    public boolean isJDK80Known() { return jdkKnown; }
    public boolean isPre70_40() { return pre70_40; }
    public boolean hasPrintGCDetails() { return printGCDetails; }
    public boolean hasTenuringDistribution() { return tenuringDistribution; }
    public boolean isTenuringDistribution() { return tenuringDistribution; }
    public boolean hasGCCause() { return gcCause; }
    public boolean hasApplicationStoppedTime() { return applicationStoppedTime; }
    public boolean hasApplicationRunningTime() { return applicationRunningTime; }
    public boolean containsFreeListData() { return freeListData; }
    public boolean hasMaxTenuringThresholdViolation() { return maxTenuringThresholdViolation; }
    public int getMaxTenuringThreshold() { return maxTenuringThreshold; }

    /** Stamp of the first stamped line; DateTimeStamp(0.0) when none was seen. */
    public DateTimeStamp getTimeOfFirstEvent() {
        return timeOfFirstEvent == null ? new DateTimeStamp(0.0) : timeOfFirstEvent;
    }

    public DateTimeStamp getTimeOfLastEvent() {
        // With no stamped line at all, both first and last are DateTimeStamp(0.0).
        return timeOfLastEvent == null ? getTimeOfFirstEvent() : timeOfLastEvent;
    }
}
