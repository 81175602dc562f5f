/*
 * JavaVersion reads the major version from java.version in its older and newer forms.
 */
package com.bravaza.util;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class JavaVersionTest {

    @Test
    void readsTheMajorVersionOfOldAndNewVersionStrings() throws Exception {
        // The running value is restored in finally, so later tests in the same JVM see it even
        // after a failed assertion.
        String running = System.getProperty("java.version");
        try {
            // Cases cover the legacy 1.x form, a bare major and a pre-release suffix; each
            // assertion message names the input.
            for (String[] c : new String[][]{{"1.8.0_292", "8"}, {"17", "17"}, {"21-ea", "21"}}) {
                System.setProperty("java.version", c[0]);
                assertEquals(Integer.parseInt(c[1]), JavaVersion.getJavaVersion(), c[0]);
            }
        } finally {
            System.setProperty("java.version", running);
        }
    }
}
