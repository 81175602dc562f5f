package com.bravaza.util;

/**
 * Thrown if the Java version property is queried
 * from JVM but could not be parsed/found.
 */
public class UnableToFindVersionException extends Exception {
	
    public UnableToFindVersionException(String version) {
        super("Unable to parse java version " + version);
    }
}
