package com.bravaza.util;

/**
 * Helper class to fetch the current Java major version.
 */
public class JavaVersion {
    
    /**
	 * Returns the Java major version as an integer
	 *
	 * @return major version number 7,8 for Java 1.7, Java 1.8.
	 * @throws UnableToFindVersionException in case java.version system property
	 * 										could not be parsed properly.
	 */
    public static int getJavaVersion() throws UnableToFindVersionException {
        String version = System.getProperty("java.version");
        if (version == null || !version.matches("\\d+.*")) {
            throw new UnableToFindVersionException(version);
        }
        String[] parts = version.split("\\D");
        // "1.x" style versions carry the major version in the second part
        String majorVersion = "1".equals(parts[0]) ? parts[1] : parts[0];
        return Integer.parseInt(majorVersion);
    }
}
