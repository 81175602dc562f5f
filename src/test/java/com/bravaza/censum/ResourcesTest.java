/*
 * The resources shipped with the program load through their own loaders: the settings, the logging
 * set-up, the about and help pages and the images the side and header panels read when their
 * classes initialise.
 */
package com.bravaza.censum;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.joda.time.format.DateTimeFormatter;
import org.junit.jupiter.api.Test;

class ResourcesTest {

    @Test
    void settingsPointAtThisMachineAndDatePatternsParse() {
        assertEquals("1.0.0", CensumProperties.getVersion().toString());
        assertTrue(CensumProperties.getCensumServerUrl().startsWith("http://localhost:"));
        DateTimeFormatter first = CensumProperties.getDateStamps().iterator().next();
        assertEquals(1392109201123L, first.parseMillis("2014-02-11T10:00:01.123+0100"));
    }

    @Test
    void loggingIsConfiguredFromTheBundledFile() {
        Configuration.configureCensum();
        Handler[] handlers = Logger.getLogger("").getHandlers();
        assertTrue(java.util.Arrays.stream(handlers).anyMatch(h -> h instanceof FileHandler));
    }

    @Test
    void aboutAndHelpDialogsShowTheirPagesAndImagesLoad() throws Exception {
        // Swing is built on the event thread, as the program does, so the test can't deadlock with it.
        SwingUtilities.invokeAndWait(() -> {
            JDialog about = new AboutDialog(null);
            assertTrue(about.getWidth() > 0);
            HelpDialog help = new HelpDialog(null);
            assertTrue(help.getContentPane() instanceof JScrollPane);
            help.dispose();
            about.dispose();
        });
        for (String name : new String[] {"HeaderPanel", "SidePanel", "SectionCellRenderer", "AnalyticSectionsSummaryView"}) {
            Class.forName("com.bravaza.censum.view.sections." + name, true, getClass().getClassLoader());
        }
    }
}
