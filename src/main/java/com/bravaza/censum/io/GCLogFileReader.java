/*
 * Reads a GC log file line by line, whatever its compression, through the LogFile chosen from the
 * file's leading bytes. readLogLines pushes every trimmed line into a GCLog in one pass, while
 * read hands out one line per call for incremental scans. Both share one lazily opened reader,
 * which close and failures reset to null so the next read reopens at the first line.
 */
package com.bravaza.censum.io;

import com.bravaza.censum.io.files.LogFile;
import com.bravaza.util.Closers;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GCLogFileReader {

    private static final Logger LOGGER = Logger.getLogger(GCLogFileReader.class.getName());
    private LogFile logFile;
    private BufferedReader streamReader;

    public GCLogFileReader(final File gcLogFile) {
        // Missing paths and directories are rejected before the file type is probed.
        if (!gcLogFile.exists() || !gcLogFile.isFile()) {
            throw new IllegalArgumentException("Given file + [" + gcLogFile.getAbsolutePath() + "] does not exist or is not a file");
        }
        logFile = LogFile.getFileType(gcLogFile);
    }

    private void open() throws IOException {
        streamReader = new BufferedReader(new InputStreamReader(logFile.getInputStream()));
    }

    public void readLogLines(final GCLog log) {
        try {
            open();
            // The size reaches the log, and through it its listeners, before any line is appended;
            // if opening fails, nothing is appended and the method returns.
            log.setFileSize(logFile.getFileSize());
        } catch (IOException e1) {
            LOGGER.log(Level.SEVERE, "Failed to read log file", e1);
            return;
        }
        try {
            String line;
            while ((line = streamReader.readLine()) != null) {
                log.append(line.trim());
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, e.getMessage(), e);
        } finally {
            // Closing and nulling here lets a later read call reopen the file from its first line.
            Closers.closeResource(streamReader, LOGGER);
            streamReader = null;
        }
    }

    public String read() {
        try {
            // Opens on the first call; a null result marks either end of file or a read error that
            // has been logged.
            if (streamReader == null) {
                open();
            }
            return streamReader.readLine();
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, e.getMessage(), e);
            Closers.closeResource(streamReader, LOGGER);
            streamReader = null;
            return null;
        }

    }

    public void close() {
        Closers.closeResource(streamReader, LOGGER);
        streamReader = null;
    }
}
