/*
 * The menu bar gives each item its own shortcut, and the chart preferences dialog shows its two
 * lists over the window that opened it.
 */
package com.bravaza.censum;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class MenuBarAndDialogsTest {

    private static void accelerators(JMenuItem item, List<KeyStroke> found) {
        if (item.getAccelerator() != null) found.add(item.getAccelerator());
        if (item instanceof JMenu menu)
            for (Component child : menu.getMenuComponents())
                if (child instanceof JMenuItem childItem) accelerators(childItem, found);
    }

    private static int lists(Component component) {
        int lists = component instanceof JList ? 1 : 0;
        if (component instanceof Container container)
            for (Component child : container.getComponents()) lists += lists(child);
        return lists;
    }

    @Test
    void menuShortcutsAreDistinctAndChartPreferencesShowTheirLists() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            CensumMenuBar bar = new CensumMenuBar(null);
            List<KeyStroke> found = new ArrayList<>();
            for (int i = 0; i < bar.getMenuCount(); i++) accelerators(bar.getMenu(i), found);
            assertEquals(found.size(), new HashSet<>(found).size(), found.toString());

            JFrame frame = new JFrame();
            ChartPreferencesDialog dialog = new ChartPreferencesDialog(frame);
            assertSame(frame, dialog.getOwner());
            assertEquals(2, lists(dialog.getContentPane()));
            assertTrue(dialog.getWidth() > 0);
            dialog.dispose();
            frame.dispose();
        });
    }
}
