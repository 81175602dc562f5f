/*
 * Contract for one GC log: lines come in through append and go out to registered listeners, and
 * notifyDone marks the end. diarize yields a summary diary, and the many boolean queries report
 * the collector, JDK version and logging options found in the log.
 */
package com.bravaza.censum.io;

import com.bravaza.censum.jvm.GCLogDiary;
import com.bravaza.censum.util.DateTimeStamp;

public interface GCLog {

    void load();
    void append(String logLine);
    void registerListener(GCLogListener listener);
    void unregisterListener(GCLogListener listener);
    void notifyListeners(String logLine);
    void notifyDone();
    void setFileSize(long fileSize);
    /**
     * In the file-based implementation every is/has query below is answered from this diary.
     */
    GCLogDiary diarize();
    int getNumberOfRecordsRead();
    boolean hasSafePointEntries();
    boolean containsGCCause();
    boolean isJDK80();
    boolean isJDK70();
    boolean isPreJDK17040();
    boolean isJDKVersionKnown();
    boolean containsTenuringDistribution();
    boolean isParallel();
    boolean isCMS();
    boolean isG1GC();
    boolean isRegional();
    boolean isGenerational();
    boolean isPSYoung();
    boolean isPSOldGen();
    boolean isPrintGCDetails();
    DateTimeStamp getTimeOfFirstEvent();
    DateTimeStamp getTimeOfLastEvent();
    boolean hasMaxTenuringThresholdViolation();
    int getMaxTenuringThreshold();
}
