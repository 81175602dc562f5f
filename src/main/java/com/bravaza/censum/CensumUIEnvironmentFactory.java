/*
 * Chooses the file-dialog strategy once, at class initialisation, and returns that same constant
 * to every caller.
 */
package com.bravaza.censum;

public class CensumUIEnvironmentFactory {

	private static CensumUIEnvironment censumUIEnvironment;
	
	static {
		try {
			// Takes the first three characters: "1.6.0_45" gives 1.6, which selects JFileChooser
			// on Linux, and "11.0.2" gives "11." or 11.0. A shorter string or a parse failure
			// falls to DEFAULT.
			String majorVersion = CensumEnvironment.FULL_JAVA_VERSION.substring(0, 3);
			double javaVersion = Double.parseDouble(majorVersion);
			
			if (CensumEnvironment.osIs("linux") && javaVersion < 1.7) {
				censumUIEnvironment = CensumUIEnvironment.LINUX_AND_LESS_THAN_JAVA_7;
			} else {
				censumUIEnvironment = CensumUIEnvironment.DEFAULT;
			}
			
		} catch (Throwable t) {
			censumUIEnvironment = CensumUIEnvironment.DEFAULT;
		}
	}

	private CensumUIEnvironmentFactory() {}
	
	public static CensumUIEnvironment getEnvironment() {
		return censumUIEnvironment;
	}
	
}
