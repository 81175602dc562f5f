/*
 * Decides at startup whether the application may load by comparing today's date with a licence
 * expiry date. Outside debug mode it first starts a ping thread and a version-check thread without
 * waiting for them. It then runs an optional licence validator loaded by reflection. Finally it
 * returns one of three CanLoadState values.
 */
package com.bravaza.censum;

import com.bravaza.censum.phonehome.PingHomeThread;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CensumStartupChecks {

    private static final Logger LOGGER = Logger.getLogger(CensumStartupChecks.class.getSimpleName());

    private static int getDayOfMonth() { return 7; }

    private static int getMonthOfYear() { return 0; }

    private static int getYear() { return 2016; }

    public static String getCustomerId() { return "00000000-0000-0000-0000-000000000000"; }

    public static CanLoadState canLoadCensum() {

        if (!inDebugMode()) {
            pingHome();
            checkVersion();
        }

        validateLicensing();

        // The time of day is zeroed so dates compare by calendar day. Example: with expiry on day
        // D, today at D-10 gives SUCCESS, D-9 through D give LICENSE_SOON_TO_EXPIRE, and D+1 gives
        // LICENSE_EXPIRED.
        GregorianCalendar currentDate = new GregorianCalendar();
        currentDate.set(Calendar.HOUR_OF_DAY, 0);
        currentDate.set(Calendar.MINUTE, 0);
        currentDate.set(Calendar.SECOND, 0);
        currentDate.set(Calendar.MILLISECOND, 0);

        GregorianCalendar expiryDate = getExiryDate();

        if (currentDate.after(expiryDate)) {
            return CanLoadState.LICENSE_EXPIRED;
        }

        GregorianCalendar warningDate = (GregorianCalendar) expiryDate.clone();
        warningDate.add(Calendar.DATE, -10);
        if (currentDate.after(warningDate)) {
            return CanLoadState.LICENSE_SOON_TO_EXPIRE;
        }

        return CanLoadState.SUCCESS;
    }

    private static void validateLicensing() {
        if (CensumProperties.isLicensingEnabled()) {
            try {
                // Loads the validator class by name through the thread's context class loader and
                // calls its static no-argument validate. Any failure, including the class being
                // absent, is logged and startup carries on.
                Class<?> validator = Class.forName("com.bravaza.censum.license_client.LicensingValidator", true, Thread.currentThread().getContextClassLoader());
                validator.getMethod("validate").invoke(null);
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, e.getMessage(), e);
            }
        }
    }

    /**
     * GregorianCalendar months are zero-based, so a month value of 0 means January; the time of
     * day is midnight.
     */
    public static GregorianCalendar getExiryDate() {
        return new GregorianCalendar(getYear(), getMonthOfYear(), getDayOfMonth());
    }

    public static String getUserAgent() {
        return String.format("bravaZa  (%s %s %s; java %s %s) Censum",
            CensumEnvironment.OPERATING_SYSTEM, CensumEnvironment.OS_ARCHITECTURE,
            CensumEnvironment.OS_VERSION, CensumEnvironment.FULL_JAVA_VERSION,
            CensumEnvironment.JAVA_VENDOR);
    }

    private static void pingHome() {

        // start thread
        new PingHomeThread().start();
    }

    private static void checkVersion() {

        // start thread
        new VersionChecker().start();
    }

    /**
     * Debug mode depends only on whether the customer id is empty; in debug mode the ping and
     * version threads are not started.
     */
    private static boolean inDebugMode() {

        return getCustomerId().isEmpty();
    }
}
