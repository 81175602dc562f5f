/*
 * Colours for named chart series and pie sections, so the same collection kind keeps one colour
 * on every chart. Names without a colour of their own return null and keep the renderer's default.
 */
package com.bravaza.censum.view;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

public class SeriesRenderingProperties {

    private static final Map<String, Color> COLOURS = new HashMap<>();

    static {
        COLOURS.put("Pie Full GC", new Color(0xD0, 0x30, 0x30));
        COLOURS.put("Other GC", new Color(0x40, 0x90, 0xD0));
        COLOURS.put("Full GC", new Color(0xD0, 0x30, 0x30));
        COLOURS.put("Heap Size", Color.DARK_GRAY);
        COLOURS.put("Tenured Size", Color.GRAY);
    }

    public Color getSeriesColour(String name) {
        return COLOURS.get(name);
    }
}
