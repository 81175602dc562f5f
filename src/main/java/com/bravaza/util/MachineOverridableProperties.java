/*
 * Builds one Properties object from layers, where each later load overwrites keys set by earlier
 * ones. For each named file the base copy comes from the working directory when that option is on
 * and a file is found there, otherwise from the classpath next to the given class. Host-specific
 * copies under userProperties are then applied for the full and the short host name, and finally
 * every JVM system property is copied over the result. Typed getters parse the merged string
 * values.
 */
package com.bravaza.util;

import com.google.common.io.Closeables;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;

/**
 * This class is an extension to {@link Properties} and will load values
 * from files like this:: <br>
 * <ul>
 *  <li>propertiesFileName</li>
 *  <li>userProperties/propertiesFileName.&lt;machine_name&gt;</li>
 *  <li>System.getProperties()
 * </ul>
 * Additionally, properties can be loaded from the working directory if
 * workingDirectoryOverride is set to true.
 */
public class MachineOverridableProperties extends Properties {
    private static final String USER_PROPERTIES_DIR = "userProperties";

    /**
     * Same as the three-argument form with the working-directory lookup off, so base files come
     * only from the classpath.
     */
    public static MachineOverridableProperties loadProperties(Class<?> fromLocation, String... propertiesFiles) {
        return loadProperties(fromLocation, false, propertiesFiles);
    }

    public static MachineOverridableProperties loadProperties(Class<?> fromLocation,
                                                              boolean workingDirectoryOverride,
                                                              String... propertiesFiles) {
        MachineOverridableProperties result = new MachineOverridableProperties();
        String computername = getComputerName();
        try {
            // All base files load before any host-specific file, so a host file overrides every
            // base file, not only the one it is named after.
            for (String propertyFile : propertiesFiles) {
                loadPropertiesFile(fromLocation, result, propertyFile, workingDirectoryOverride);
            }
            
            for (String propertyFile : propertiesFiles) {
                // A null host name, from an unresolvable local host, skips every host-specific
                // layer.
                if (computername != null) {
                    loadUserProperties(fromLocation, propertyFile + "." + computername, result);
                    // For a host name such as host1.lab.local the short name host1 is also tried,
                    // and because it loads after the full name it wins on shared keys.
                    if(computername.contains(".")) {
                            String shortName = computername.substring(0, computername.indexOf("."));
                            loadUserProperties(fromLocation, propertyFile + "." + shortName, result);
                    }
                }
            }
        } catch (IOException e) {
            // Missing files are skipped without error; only read failures on a file or resource
            // that exists end up here.
            throw new RuntimeException("Failed to load properties file", e);
        }

        // System properties are applied last, so they override values from every file.
        result.putAll(System.getProperties());
        return result;
    }

    /**
     * With the flag off, the classpath copy is always loaded; with it on, the classpath copy is
     * used only when neither working-directory file existed.
     */
    private static void loadPropertiesFile(Class<?> fromLocation,
                                           MachineOverridableProperties result,
                                           String propertyFile,
                                           boolean workingDirectoryOverride) throws IOException {

        // only try to load from the working directory if the overridden flag is set
        if (!workingDirectoryOverride || !overriddenLoadFromWorkDirectory(result, propertyFile)) {
            loadFromClassPath(fromLocation, result, propertyFile);
        }
    }

    /**
     * Loads the base file and then the full-host-name file from the working directory and reports
     * whether either existed; this path tries neither the short host name nor the userProperties
     * folder.
     */
    private static boolean overriddenLoadFromWorkDirectory(MachineOverridableProperties result,
                                                           String propertyFile) throws IOException {
        // base file
        boolean loaded = loadFromWorkDirectory(result, propertyFile);

        // machine specific file
        String computername = getComputerName();
        if (computername != null) {
            // The |= keeps loaded true when the base file was found even if the host file is
            // absent.
            loaded |= loadFromWorkDirectory(result, propertyFile + "." + computername);
        }

        return loaded;
    }

    private static boolean loadFromWorkDirectory(MachineOverridableProperties result, String propertyFile)
            throws IOException {
        // A relative name is resolved against the process working directory.
        boolean fileExists = new File(propertyFile).exists();
        if (fileExists) {
            FileInputStream inStream = new FileInputStream(propertyFile);
            try {
                result.load(inStream);
            } finally {
                Closeables.closeQuietly(inStream);
            }
        }

        return fileExists;
    }

    private static void loadFromClassPath(Class<?> fromLocation,
                                          MachineOverridableProperties result,
                                          String propertyFile) throws IOException {
        // base file
        InputStream is = fromLocation.getResourceAsStream(propertyFile);
        // getResourceAsStream resolves a relative name against the anchor class's package and
        // returns null for a missing resource, which is simply skipped.
        if (is != null) {
            try {
            result.load(is);
            } finally {
                Closeables.closeQuietly(is);
            }
        }
    }

    private static void loadUserProperties(Class<?> fromLocation,
                                           String propsFile,
                                           Properties properties) throws IOException {
        InputStream userLogProps = fromLocation.getResourceAsStream(USER_PROPERTIES_DIR + "/" + propsFile);
        if (userLogProps != null) {
            try {
                properties.load(userLogProps);
            } finally {
                Closeables.closeQuietly(userLogProps);
            }
        }
    }

    private static String getComputerName() {
        String computername;
        try {
            // An unresolvable local host maps to null, which callers treat as having no
            // host-specific files.
            computername = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            computername = null;
        }
        return computername;
    }

    /**
     * A missing key or non-integer value throws NumberFormatException, since parseInt rejects
     * null.
     */
    public int getInt(String name) {
        return Integer.parseInt(getProperty(name));
    }

    /**
     * The default applies only to a missing key; a malformed value still throws
     * NumberFormatException.
     */
    public int getInt(String name, int defaultValue) {
        String val = getProperty(name);
        if (val == null) {
            return defaultValue;
        } else {
            return Integer.parseInt(val);
        }
    }

    /**
     * A missing key throws NullPointerException from parseDouble.
     */
    public double getDouble(String name) {
        return Double.parseDouble(getProperty(name));
    }

    /**
     * A missing key gives false.
     */
    public boolean getBoolean(String name) {
        return getBoolean(name, false);
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        String val = getProperty(name);
        if (val == null) {
            return defaultValue;
        } else {
            // Any value other than a case-insensitive "true" gives false.
            return Boolean.parseBoolean(getProperty(name));
        }
    }

    /**
     * A missing key or non-long value throws NumberFormatException.
     */
    public long getLong(String name) {
        return Long.parseLong(getProperty(name));
    }
}
