/*
 * Reads OS and Java system properties once, at class load, into lowercased constants. OS checks
 * are answered by a substring match against the OS name.
 */
package com.bravaza.censum;

public class CensumEnvironment {

    private static final String OS_NAME_PROPERTY    = "os.name";
    private static final String OS_ARCH_PROPERTY    = "os.arch";
    private static final String OS_VERSION_PROPERTY = "os.version";
    private static final String JAVA_VERSION_PROPERTY = "java.version";
    private static final String JAVA_VENDOR_PROPERTY = "java.vendor";

    public static final String LINUX               = "linux";
    private static final String MAC                 = "mac";

    public static final double JAVA_VERSION_1_7 = 1.7;

    private CensumEnvironment() {}

    public static final String OPERATING_SYSTEM = get(OS_NAME_PROPERTY);
    public static final String OS_ARCHITECTURE  = get(OS_ARCH_PROPERTY);
    public static final String OS_VERSION       = get(OS_VERSION_PROPERTY);
    public static final String FULL_JAVA_VERSION = get(JAVA_VERSION_PROPERTY);
    public static final String JAVA_VENDOR = get(JAVA_VENDOR_PROPERTY);

    public static boolean osIsMac() { return osIs(MAC);}

    /**
     * The stored name is lowercased, so the argument must be lowercase: "mac" matches "mac os x",
     * but "Mac" matches nothing.
     */
    public static boolean osIs(String str) {
        return (OPERATING_SYSTEM.indexOf(str) > -1);
    }

    /**
     * A missing property becomes "unknown", so none of the constants is ever null.
     */
    private static String get(String property){
        String input = System.getProperty(property);
        if (input == null) {
            return "unknown";
        }
        return input.toLowerCase();
    }
}
