/*
 * A zipped log reads like the plain one, and a corrupt archive gives an unknown size.
 */
package com.bravaza.censum.io.files;

import com.bravaza.censum.PreUnifiedCensumModel;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.jupiter.api.Assertions.*;

class ZIPFileTest {

    @Test
    void aZippedLogLoadsLikeThePlainOne(@TempDir Path dir) throws Exception {
        Path zip = dir.resolve("serial-jdk8.zip");
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("serial-jdk8.log"));
            Files.copy(Path.of("src/test/resources/serial-jdk8.log"), out);
        }
        PreUnifiedCensumModel model = new PreUnifiedCensumModel(zip, false);
        model.loadGCLog();
        assertEquals(3, model.getGenerationalHeapSummaryReport().pauseInvocationCount());
        model.shutdown();
    }

    @Test
    void aCorruptArchiveHasAnUnknownSize(@TempDir Path dir) throws Exception {
        Path zip = dir.resolve("corrupt.zip");
        try (OutputStream out = Files.newOutputStream(zip)) {
            out.write("PK\u0003\u0004not really a zip archive".getBytes());
        }
        assertEquals(-1, new ZIPFile(zip.toFile()).getFileSize());
    }
}
