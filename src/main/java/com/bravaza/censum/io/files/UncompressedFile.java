/*
 * Plain-text log file: its size is the length on disk in bytes, and each call to getInputStream
 * opens a fresh stream at the start.
 */
package com.bravaza.censum.io.files;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class UncompressedFile extends LogFile {

    public UncompressedFile(final File file) {
        super(file);
    }

    @Override
    public long getFileSize() throws IOException {
        return file.length();
    }

    @Override
    public InputStream getInputStream() throws FileNotFoundException {
        return new FileInputStream(file);
    }
}
