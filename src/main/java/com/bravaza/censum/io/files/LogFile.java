/*
 * Base for the forms a GC log may be stored in, each supplying a size and a stream of its text.
 * getFileType reads the first two bytes and picks gzip, then zip, and otherwise plain text. It
 * returns null if the file cannot be opened or read.
 */
package com.bravaza.censum.io.files;

import com.bravaza.util.Closers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class LogFile {

    private static final Logger LOGGER = Logger.getLogger(LogFile.class.getName());
    protected File file;

    public LogFile(final File file) {
        this.file = file;
    }

    public abstract long getFileSize() throws IOException;

    public abstract InputStream getInputStream() throws IOException;

    public static LogFile getFileType(final File file) {
        FileInputStream magicByteReader = null;
        try {
            magicByteReader = new FileInputStream(file);
            final int magicByte1 = magicByteReader.read();
            final int magicByte2 = magicByteReader.read();

            // An empty or one-byte file yields -1 from read, matches neither magic pair and is
            // treated as uncompressed.
            if (GZIPFile.isOfFormat(magicByte1, magicByte2)) {
                return new GZIPFile(file);
            } else if (ZIPFile.isOfFormat(magicByte1, magicByte2)) {
                return new ZIPFile(file);
            } else {
                return new UncompressedFile(file);
            }
        } catch (FileNotFoundException e) {
            LOGGER.log(Level.SEVERE, "Failed to read log file", e);
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, "Failed to read log file", e);
        } finally {
            // This stream only probes the file; each subclass opens its own stream later.
            Closers.closeResource(magicByteReader, LOGGER);
        }
        return null;
    }
}
