/*
 * Number parsing for GC log fields, which JVMs in some locales write with a decimal comma.
 */
package com.bravaza.censum.util;

public final class StringUtils {

    private StringUtils() {}

    public static double parseDouble(String value) {
        return Double.parseDouble(value.trim().replace(',', '.'));
    }
}
