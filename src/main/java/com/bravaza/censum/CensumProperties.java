/*
 * Static accessors over a single property set that loadProperties fills once, at class
 * initialisation, from five resource files. Each getter reads one key and converts it, and some
 * supply a default when the key is absent. mockProperty overwrites a value in that shared set, so
 * a change made in a test is seen by every later caller in the JVM.
 */
package com.bravaza.censum;

import com.google.common.annotations.VisibleForTesting;
import com.bravaza.util.MachineOverridableProperties;
import com.bravaza.util.Version;

import java.util.ArrayList;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class CensumProperties extends MachineOverridableProperties {
	// Property file names
	private static final String CENSUM_FILE = "censum.properties";
	private static final String FEEDBACK_FILE = "feedback.properties";
	private static final String LOG_FILE = "logging.properties";
	private static final String DATESTAMPS_FILE = "datePatterns.properties";
	private static final String FLAGS_FILE = "flags.properties";

	/**
	 * Filled before LOGGER, since static fields initialise in declaration order.
	 */
	private static MachineOverridableProperties properties = loadProperties(CensumProperties.class,
			LOG_FILE,
			CENSUM_FILE,
			FEEDBACK_FILE,
			DATESTAMPS_FILE,
			FLAGS_FILE);
	
	private static Logger LOGGER = Logger.getLogger(CensumProperties.class.getName());

	@VisibleForTesting
	public static void mockProperty(String key, String value) {
		properties.setProperty(key, value);
	}

	public static boolean isLicensingEnabled() {
		return properties.getBoolean("com.bravaza.censum.useLicenseServer");
	}
	
	public static String getVersionAsString(){
		return properties.getProperty("com.bravaza.censum.version");
	}
	
	public static Version getVersion(){
		return new Version(properties.getProperty("com.bravaza.censum.version"));
	}

	public static boolean getDebug() {
        String debug = properties.getProperty("com.bravaza.censum.debug");
        // A missing key gives false, and so does any value other than "true" in any letter case.
        return debug == null ? false : Boolean.parseBoolean(debug);
    }

	public static String getPrefixFilter() {
        return properties.getProperty("com.bravaza.censum.filter");
    }

    public static String getCensumServerUrl() {
		return properties.getProperty("com.bravaza.censum.server");
	}

	public static String getCensumLogFile(){
		return properties.getProperty("java.util.logging.FileHandler.pattern");
	}

	public static boolean isFeedbackEnabled() {
		String enabled = properties.getProperty("com.bravaza.censum.feedbackEnabled");
		// Unlike getDebug, a missing key defaults to true.
		return enabled == null ? true : Boolean.parseBoolean(enabled);
	}

	public static Collection<DateTimeFormatter> getDateStamps(){
			// The key must be present because split is called on it directly. Patterns are
			// separated by "@@", e.g. "yyyy-MM-dd@@HH:mm" gives two formatters.
			String stampProp = properties.getProperty("com.bravaza.censum.datepatterns");
			String[] stamps = stampProp.split("@@");
			ArrayList<DateTimeFormatter> format = new ArrayList<>();
			for (String stamp : stamps)
			{
				try
				{
					format.add(DateTimeFormat.forPattern(stamp));
				}
				catch (IllegalArgumentException e)
				{
					// An invalid pattern is logged and dropped, so the returned collection may be
					// smaller than the number of patterns, or empty.
					LOGGER.log(Level.SEVERE, "Invalid date format provided: {0}", stamp);
				}
			}
			return format;
		}

	public static String getLookAndFeel()
	{
		// Falls back to "Nimbus" when the key is unset.
		return properties.getProperty("com.bravaza.censum.laf", "Nimbus");
	}
}
