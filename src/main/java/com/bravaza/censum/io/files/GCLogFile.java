/*
 * Represents one GC log file on disk. load streams its trimmed lines through a reader into append,
 * which forwards each line to the registered listeners and remembers the date-time stamp of the
 * latest line that carries one; notifyDone then signals end of file and drops all listeners.
 * Separately, diarize scans the file from its start only until the diary is complete and caches
 * the result. Every format query is answered from that diary.
 */
package com.bravaza.censum.io.files;

import com.bravaza.censum.io.GCLog;
import com.bravaza.censum.io.GCLogFileReader;
import com.bravaza.censum.io.GCLogListener;
import com.bravaza.censum.jvm.GCLogDiary;
import com.bravaza.censum.parser.Tokens;
import com.bravaza.censum.parser.Trace;
import com.bravaza.censum.util.DateTimeStamp;

import java.io.File;
import java.util.HashSet;

public class GCLogFile implements GCLog {

    private final File path;
    /**
     * A set, so registering the same listener twice still delivers each line once; iteration order
     * is unspecified.
     */
    private final HashSet<GCLogListener> listeners = new HashSet<GCLogListener>();
    /**
     * Counts every appended line, including lines with no timestamp.
     */
    private int numberOfLinesRead = 0;
    private final GCLogDiary diary = new GCLogDiary();
    /**
     * Stays null until a stamped line is appended; getTimeOfLastEvent falls back to the first
     * event's time until then.
     */
    private DateTimeStamp timeOfLastEvent = null;

    public GCLogFile(final File path) {
        this.path = path;
    }

    @Override
    public void load() {
        final GCLogFileReader reader = new GCLogFileReader(path);
        reader.readLogLines(this);
        // Runs after readLogLines returns, including when it has logged a read failure, so
        // listeners see endOfFile and are then removed.
        notifyDone();
    }

    @Override
    public void append(final String logLine) {
        notifyListeners(logLine);
        // Every line is tried as a date-time record, so after a full load this holds the stamp of
        // the last stamped line.
        Trace trace = Tokens.DATE_TIMESTAMP_RECORD.parse(logLine);
        if (trace != null) {
            timeOfLastEvent = trace.getDateTimeStamp();
        }
        ++numberOfLinesRead;
    }

    @Override
    public void registerListener(final GCLogListener listener) {
        if (null != listener) {
            listeners.add(listener);
            // The listener is handed the shared diary at once, before any lines reach it.
            listener.diary(diary);
        }
    }

    @Override
    public void unregisterListener(final GCLogListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void notifyListeners(final String logLine) {
        if (logLine == null) {
            return;
        }
        for (final GCLogListener listener : listeners) {
            listener.receive(logLine);
        }
    }

    @Override
    public void notifyDone() {
        for (final GCLogListener listener : listeners) {
            listener.endOfFile();
        }
        // After clearing, a second load reaches no listeners unless they register again.
        listeners.clear();
    }

    @Override
    public void setFileSize(long fileSize) {
        for (final GCLogListener listener : listeners) {
            listener.setFileSize(fileSize);
        }
    }
    
    /**
     * Set once the first scan ends, even if it threw, so later calls return the cached diary
     * without rereading the file.
     */
    boolean diarized = false;

    @Override
    public GCLogDiary diarize() {
        if (!diarized && !diary.completed()) {
            GCLogFileReader reader = null;
            try {
                String line;
                // The diary is registered only for this scan and removed in finally; registration
                // also calls diary(diary) on it.
                registerListener(diary);
                reader = new GCLogFileReader(path);
                // Scan only as far as needed for the diary to reach its conclusions
                while ((line = reader.read()) != null) {                
                    // Trimmed to match the lines that load appends.
                    diary.process(line.trim());
                    if (diary.completed()) {
                        break;
                    }
                }
                return diary;
            } finally {
                diarized = true;
                unregisterListener(diary);
                if (reader != null) {
                    reader.close();
                }
                if (diary != null) {
                    // endOfFile runs whether the scan stopped early, reached the end or threw.
                    diary.endOfFile();
                }
            }
        } else {
            return diary;
        }
    }

    @Override
    public int getNumberOfRecordsRead() {
        return numberOfLinesRead;
    }

    @Override
    public boolean hasSafePointEntries() {
        // True if the diary recorded application stopped-time or running-time lines.
        return diarize().hasApplicationStoppedTime()
                || diarize().hasApplicationRunningTime()
                || diarize().hasApplicationRunningTime();
    }

    @Override
    public boolean containsGCCause() {
        return diarize().hasGCCause();
    }

    @Override
    public boolean isJDK80() {
        return diarize().isJDK80();
    }
    
    @Override
    public boolean isJDK70() {
        return diarize().isJDK70();
    }

    @Override
    public boolean isPreJDK17040() {
        return diarize().isPre70_40();
    }

    @Override
    public boolean isJDKVersionKnown() {
        // True only when both the JDK 7 and the JDK 8 checks have been settled.
        return diarize().isJDK70Known() && diarize().isJDK80Known();
    }

    @Override
    public boolean containsTenuringDistribution() {
        return diarize().hasTenuringDistribution();
    }

    @Override
    public boolean isParallel() {
        // Unlike isPSYoung below, this gives false when the diary could not settle the question.
        return diarize().isPSYoung();
    }

    @Override
    public boolean isCMS() {
        return diarize().isCMS();
    }

    @Override
    public boolean isG1GC() {
        return diarize().isG1GC();
    }
    
    @Override
    public boolean isRegional() {
        // Leans to true: the result is true when G1 was seen or when the diary never settled it;
        // the next three queries follow the same rule.
        return diarize().isG1GC() || !diarize().isG1GCKnown();
    }

    @Override
    public boolean isGenerational() {
        return diarize().isGenerational() || !diarize().isGenerationalKnown();
    }

    @Override
    public boolean isPSYoung() {
        return diarize().isPSYoung() || !diarize().isPSYoungKnown();
    }
    
    @Override
    public boolean isPSOldGen() {
        return diarize().isPSOldGen() || !diarize().isPSOldGenKnown();
    }

    @Override
    public boolean isPrintGCDetails() {
        return diarize().hasPrintGCDetails();
    }

    @Override
    public DateTimeStamp getTimeOfFirstEvent() {
        return diarize().getTimeOfFirstEvent();
    }

    @Override
    public DateTimeStamp getTimeOfLastEvent() {
        if (timeOfLastEvent == null) {
            // The first event's time is returned and cached here; a later append with a stamp
            // overwrites it.
            timeOfLastEvent = getTimeOfFirstEvent();
        }
        return timeOfLastEvent;
    }

    @Override
    public boolean hasMaxTenuringThresholdViolation() {
        return diarize().hasMaxTenuringThresholdViolation();
    }

    @Override
    public int getMaxTenuringThreshold() {
        return diarize().getMaxTenuringThreshold();
    }
}
