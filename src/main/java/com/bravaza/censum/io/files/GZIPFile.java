/*
 * Log file stored as gzip: it is recognised by its two leading magic bytes, read through a
 * decompressing stream, and sized from the uncompressed length in its trailer.
 */
package com.bravaza.censum.io.files;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.zip.GZIPInputStream;

public class GZIPFile extends LogFile {

    private static final int GZIP_MAGIC1 = 0x1f;
    private static final int GZIP_MAGIC2 = 0x8b;

    public GZIPFile(final File file) {
        super(file);
    }

    @Override
    public long getFileSize() throws IOException {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");
            // The last four bytes of a gzip file hold the uncompressed size, little-endian
            raf.seek(raf.length() - 4);
            final ByteBuffer buf = ByteBuffer.allocate(4);
            // Bytes are placed in reverse index order so that the big-endian getInt reads the
            // little-endian field; for example, trailer bytes 10 27 00 00 become buffer 00 00 27
            // 10, giving 0x2710, which is 10000.
            for (int i = 3; i >= 0; --i) {
                buf.put(i, (byte) raf.read());
            }
            buf.rewind();
            return buf.getInt() & 0xFFFFFFFFL;
        } finally {
            if (raf != null) {
                raf.close();
            }
        }
    }

    /**
     * Matches only when the first two bytes of the file equal the gzip magic pair.
     */
    protected static boolean isOfFormat(int magicByte1, int magicByte2) {
        return magicByte1 == GZIP_MAGIC1 && magicByte2 == GZIP_MAGIC2;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return new GZIPInputStream(new FileInputStream(file));
    }
}
