/*
 * Log file stored as a zip archive, of which only the first entry is read. The constructor reads
 * that entry's header and closes the archive, and every getInputStream call opens the archive
 * anew, positioned on that entry.
 */
package com.bravaza.censum.io.files;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZIPFile extends LogFile {

    private static final Logger LOGGER = Logger.getLogger(ZIPFile.class.getName());
    private static final int ZIP_MAGIC1 = 0x50;
    private static final int ZIP_MAGIC2 = 0x4b;
    private ZipEntry entry;

    public ZIPFile(final File file) {
        super(file);
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(file))) {
            entry = zis.getNextEntry();
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, "Failed to read file", e);
        }
    }

    @Override
    public long getFileSize() throws IOException {
        // The entry's uncompressed size, or -1 when the archive header does not record it or the
        // archive could not be read.
        return (entry != null) ? entry.getSize() : -1;
    }

    static boolean isOfFormat(int magicByte1, int magicByte2) {
        return magicByte1 == ZIP_MAGIC1 && magicByte2 == ZIP_MAGIC2;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        ZipInputStream zis = new ZipInputStream(new FileInputStream(file));
        zis.getNextEntry();
        return zis;
    }
}
