/*
 * Sets up process-wide settings in one call to configureCensum. It turns on system proxy detection
 * only when no HTTP proxy host was given, and it sets the default locale to English. It then
 * rebuilds java.util.logging from the bundled logging.properties resource, moving the file handler
 * path when a machine-level logLocation property exists. The properties are written back to bytes
 * because LogManager reads its configuration from a stream.
 */
package com.bravaza.censum;

import com.bravaza.util.MachineOverridableProperties;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.LogManager;

/**
 * Sets up proxy use, the logger and the default locale
 */
public class Configuration {

    /**
     * Loaded once when the class initializes; overrideProperties reads only its logLocation key.
     */
    private static final MachineOverridableProperties machineOverridableProperties = MachineOverridableProperties.loadProperties(Configuration.class);

    public static void configureCensum() {
        if (noProxySet()) {
            System.setProperty("java.net.useSystemProxies", "true");
        }
        // Cached bundles are dropped before the locale changes, so later lookups are resolved
        // again instead of reusing bundles found earlier.
        ResourceBundle.clearCache();
        Locale.setDefault(Locale.ENGLISH);
        setupLogger();
    }

    private static boolean noProxySet() {
        return System.getProperty("http.proxyHost") == null;
    }

    private static void setupLogger() {
        // Security and IO errors are printed to standard error and not rethrown, so startup
        // carries on with whatever logging configuration was already active.
        try {
            Properties loggingProperties = getProperties();
            loggingProperties = overrideProperties(loggingProperties);
            try (InputStream is = propertiesToInputStream(loggingProperties)) {
                LogManager.getLogManager().readConfiguration(is);
            }
        } catch (SecurityException e) {
            System.err.println("Failed to initialise logger due to a Security Exception: " + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            System.err.println("Failed to initialise logger due to an IO Exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    private static InputStream propertiesToInputStream(Properties loggingProperties) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        loggingProperties.store(os, "");
        return new ByteArrayInputStream(os.toByteArray());
    }

    private static Properties overrideProperties(Properties loggingProperties) {
        if (machineOverridableProperties.getProperty("logLocation") != null) {
            // For example, a logLocation of /var/censum on a Unix-like system gives
            // /var/censum/warnings.log as the FileHandler pattern.
            String logLocation = machineOverridableProperties.getProperty("logLocation") + File.separator + "warnings.log";
            loggingProperties.setProperty("java.util.logging.FileHandler.pattern", logLocation);
        }
        return loggingProperties;
    }

    private static Properties getProperties() throws IOException {
        Properties loggingProperties = new Properties();
        try (InputStream logConfiguration = Configuration.class.getResourceAsStream("logging.properties")) {
            loggingProperties.load(logConfiguration);
        }
        return loggingProperties;
    }
}
