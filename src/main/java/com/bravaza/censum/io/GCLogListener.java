/*
 * Receives each log line, the file size, end of file and the log's diary.
 */
package com.bravaza.censum.io;

import com.bravaza.censum.jvm.GCLogDiary;

public interface GCLogListener {

    void receive(String logLine);
    void setFileSize(long fileSize);
    void endOfFile();
    void diary(GCLogDiary diary);
}
