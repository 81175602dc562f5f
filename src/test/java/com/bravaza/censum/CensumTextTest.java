/*
 * CensumText writes its report and ends: the model's event loops are closed once it is printed.
 */
package com.bravaza.censum;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

class CensumTextTest {

    private static Set<Thread> eventLoops() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("vert.x-eventloop-thread")).collect(Collectors.toSet());
    }

    @Test
    void writesTheReportAndClosesItsEventLoops(@TempDir Path dir) throws Exception {
        Set<Thread> before = eventLoops();
        Path out = dir.resolve("out.txt");
        CensumText.main(new String[]{"src/test/resources/serial-jdk8.log", out.toString()});
        assertTrue(Files.readString(out).contains("Total invocations            3"));
        for (Thread loop : eventLoops()) {
            if (!before.contains(loop)) {
                loop.join(10_000);
                assertFalse(loop.isAlive(), loop.getName() + " still runs after CensumText ended");
            }
        }
    }
}
