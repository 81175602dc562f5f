/*
 * The program's ping, version check and log upload (which the feedback page uses) against the
 * stand-in server of stubs/, started here on a free port with version 1.0.1 and a temporary data
 * directory; the server setting is pointed at it before the callers read it.
 */
package com.bravaza.censum;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bravaza.censum.phonehome.LogFileUploader;
import com.bravaza.censum.phonehome.PingHomeThread;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OutsideServersTest {

    @TempDir
    static Path data;
    private static Process stub;

    @BeforeAll
    static void startStub() throws Exception {
        String java = ProcessHandle.current().info().command().orElse("java");
        stub = new ProcessBuilder(java, "stubs/CensumStubServer.java", "0", "1.0.1", data.toString())
                .redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine();
        assertTrue(line != null && line.startsWith("listening on port "), String.valueOf(line));
        String port = line.substring("listening on port ".length(), line.indexOf(','));
        CensumProperties.mockProperty("com.bravaza.censum.server", "http://localhost:" + port);
    }

    @AfterAll
    static void stopStub() {
        stub.destroy();
    }

    @Test
    void pingReachesServerWithCustomerIdAndVersion() throws Exception {
        PingHomeThread ping = new PingHomeThread();
        ping.start();
        ping.join(10_000);
        String pings = Files.readString(data.resolve("pings.log"));
        assertTrue(pings.contains("customerId=" + CensumStartupChecks.getCustomerId() + " version=1.0.0"), pings);
    }

    @Test
    void newerVersionOnServerOffersUpdate() {
        assertTrue(new VersionChecker().canUpdate());
    }

    @Test
    void uploadedLogAndNotesAreStored() throws Exception {
        Path log = data.resolve("made-gc.log");
        Files.writeString(log, "2014-02-11T10:00:01.123+0100: 1.234: [GC (Allocation Failure) [PSYoungGen: 65536K->10720K(76288K)] "
                + "65536K->10728K(251392K), 0.0123450 secs] [Times: user=0.04 sys=0.01, real=0.01 secs]\n");
        new LogFileUploader(log.toFile(), "uuid-1", "charts look wrong", null).uploadFile();
        Path upload = data.resolve("upload-1");
        assertEquals(Files.readString(log), Files.readString(upload.resolve("gc.log")));
        String notes = Files.readString(upload.resolve("notes.txt"));
        assertTrue(notes.contains("uuid: uuid-1\nversion: 1.0.0\nnotes:\ncharts look wrong"), notes);
    }
}
