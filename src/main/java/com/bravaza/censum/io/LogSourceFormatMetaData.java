/*
 * The storage form of a log source, told from the file's leading bytes: plain text, zip or gzip.
 * A path that is not a regular file is none of them.
 */
package com.bravaza.censum.io;

import com.bravaza.censum.io.files.GZIPFile;
import com.bravaza.censum.io.files.LogFile;
import com.bravaza.censum.io.files.UncompressedFile;
import com.bravaza.censum.io.files.ZIPFile;

import java.nio.file.Files;
import java.nio.file.Path;

public class LogSourceFormatMetaData {

    private final LogFile logFile;

    public LogSourceFormatMetaData(Path path) {
        logFile = Files.isRegularFile(path) ? LogFile.getFileType(path.toFile()) : null;
    }

    public boolean isFile() {
        return logFile instanceof UncompressedFile;
    }

    public boolean isZip() {
        return logFile instanceof ZIPFile;
    }

    public boolean isGZip() {
        return logFile instanceof GZIPFile;
    }

    LogFile getLogFile() {
        return logFile;
    }
}
