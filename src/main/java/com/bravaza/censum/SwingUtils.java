/*
 * Static helpers that place one window centred over another.
 */
package com.bravaza.censum;

import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.Window;

import javax.swing.JDialog;

public final class SwingUtils
{
    private SwingUtils()
    {
        // Only static behaviour
    }

    public static void center(JDialog dialog) throws HeadlessException
    {
        // Centres the dialog over its own owner window.
        center(dialog, dialog.getOwner());
    }
    
    public static void center(Window windowToCentre, Window surroundingWindow) throws HeadlessException
    {
        Dimension dim = surroundingWindow.getSize();
        Dimension windowSize = windowToCentre.getSize();
        // Example: a parent of 800x600 at (100, 50) and a 400x50 child give offsets 200 and 275,
        // so the child goes to (300, 325); a child larger than the parent gets negative offsets.
        int x = (dim.width - windowSize.width) / 2;
        int y = (dim.height - windowSize.height) / 2;
        
        Point surroundingLocation = surroundingWindow.getLocation();
        windowToCentre.setLocation(x + surroundingLocation.x, y + surroundingLocation.y);           
    }
}
