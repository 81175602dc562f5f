/*
 * Persists user settings through a java.util.prefs node: the last-used directories for three kinds
 * of file, the main window's position and size, and a list of up to ten recently opened files.
 * Static maps pair chart titles with preference keys and pair those keys with a default of true.
 * The recent-files list round-trips through an access-ordered set. Reads reload that set from the
 * numbered recent keys. Adding a file reloads the set, inserts the file, writes every slot back
 * and then clears the set. flush pushes pending writes to the backing store.
 */
package com.bravaza.censum.util;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class CensumPreferences
{

    private static final Logger LOGGER = Logger.getLogger(CensumPreferences.class.getName());

    public static final String PREFIX = "censum";
    public static final String JHICCUP = "jhiccup";
    public static final String SAFEPOINT = "safepoint";

    public static final String DIRECTORY_KEY = "censum.lastDir";
    public static final String JHICCUP_DIRECTORY_KEY = "jhiccup.lastDir";
    public static final String SAFEPOINT_DIRECTORY_KEY = "safepoint.lastDir";
    public static final String DIRECTORY_DEFAULT = ".";

    public static final String LICENSE_PROPERTY = "com.bravaza.censum.license";
    public static final String KEY_FILE_PROPERTY = "license.key";
    /**
     * The length of this array, not NUMBER_OF_RECENT_KEYS, controls how many slots are read and
     * written.
     */
    private static final String[] RECENT_KEYS = new String[10];
    private static final int NUMBER_OF_RECENT_KEYS = 10;

    private static String WINDOW_LOCATION_X_KEY = "censum.location.x";
    private static int WINDOW_LOCATION_X_DEFAULT = 0;
    private static String WINDOW_LOCATION_Y_KEY = "censum.location.y";
    private static int WINDOW_LOCATION_Y_DEFAULT = 0;
    private static String WINDOW_WIDTH_KEY = "censum..width";
    private static int WINDOW_WIDTH_DEFAULT = 1024;
    private static String WINDOW_HEIGHT_KEY = "censum.height";
    private static int WINDOW_HEIGHT_DEFAULT = 600;

    /**
     * Public mutable static maps shared by every instance: charts maps a display title to a
     * preference key, and defaults maps each of those keys to true.
     */
    public static HashMap<String, String> charts;
    public static HashMap<String, Boolean> defaults;

    static
    {
        for (int i = 0; i < RECENT_KEYS.length; i++)
            RECENT_KEYS[i] = "censum.recent" + i;

        charts = new HashMap<>(20);
        charts.put("Analytics", "censum.analytics");
        charts.put("Summary", "censum.summary");
        charts.put("Heap Occupancy after Collection", "censum.heap.initialOccupancy");
        charts.put("Heap Occupancy before Collection", "censum.heap.finalOccupancy");
        charts.put("Heap Recovered", "censum.heap.recovered");
        charts.put("Aggregate Allocations", "censum.heap.allocation.aggregate");
        charts.put("Pause Time", "censum.heap.pauseTime");
        charts.put("% Time in Collection", "censum.heap.percentTime");
        charts.put("Perm Space", "censum.perm.occupancy");
        charts.put("CMS Durations", "censum.generational.duration");
        charts.put("Tenuring Summary", "censum.tenuring.summary");
        charts.put("Tenuring Distribution", "censum.tenuring.threshold");
        charts.put("Tenuring Breakdown", "censum.tenuring.breakdown");
        charts.put("Premature Promotion", "censum.tenuring.premature");

        defaults = new HashMap<>(20);
        defaults.put("censum.analytics", true);
        defaults.put("censum.summary", true);
        defaults.put("censum.heap.initialOccupancy", true);
        defaults.put("censum.heap.finalOccupancy", true);
        defaults.put("censum.heap.recovered", true);
        defaults.put("censum.heap.allocation.aggregate", true);
        defaults.put("censum.heap.pauseTime", true);
        defaults.put("censum.heap.percentTime", true);
        defaults.put("censum.perm.occupancy", true);
        defaults.put("censum.generational.duration", true);
        defaults.put("censum.tenuring.summary", true);
        defaults.put("censum.tenuring.threshold", true);
        defaults.put("censum.tenuring.breakdown", true);
        defaults.put("censum.tenuring.premature", true);
    }

    private Preferences censumPreferences;

    public CensumPreferences()
    {
        // Uses the user-scope node for this class's package, so every default-constructed instance
        // reads and writes the same stored values.
        censumPreferences = Preferences.userNodeForPackage(getClass());
    }

    /**
     * Package-private, so code in the same package can supply a different Preferences node.
     */
    CensumPreferences(final Preferences censumPreferences)
    {
        this.censumPreferences = censumPreferences;
    }

    public String getLastDirectory()
    {
        // Falls back to "." when no directory has been stored.
        return censumPreferences.get(DIRECTORY_KEY, DIRECTORY_DEFAULT);
    }

    public void setLastDirectory(final String directory)
    {
        censumPreferences.put(DIRECTORY_KEY, directory);
    }

    public String getLastjHiccupDirectory()
    {
        return censumPreferences.get(JHICCUP_DIRECTORY_KEY, DIRECTORY_DEFAULT);
    }

    public void setLastjHiccupDirectory(final String directory)
    {
        censumPreferences.put(JHICCUP_DIRECTORY_KEY, directory);
    }

    public void setLastSafepointDirectory(final String directory)
    {
        censumPreferences.put(SAFEPOINT_DIRECTORY_KEY, directory);
    }

    public String getLastSafepointDirectory()
    {
        return censumPreferences.get(SAFEPOINT_DIRECTORY_KEY, DIRECTORY_DEFAULT);
    }

    public int getWindowLocationX()
    {
        // Each window getter returns its default (0, 0, 1024 or 600) when the key is missing or
        // its stored value is not a valid int.
        return censumPreferences.getInt(WINDOW_LOCATION_X_KEY, WINDOW_LOCATION_X_DEFAULT);
    }

    public void setWindowLocationX(int value)
    {
        censumPreferences.putInt(WINDOW_LOCATION_X_KEY, value);
    }

    public int getWindowLocationY()
    {
        return censumPreferences.getInt(WINDOW_LOCATION_Y_KEY, WINDOW_LOCATION_Y_DEFAULT);
    }

    public void setWindowLocationY(int value)
    {
        censumPreferences.putInt(WINDOW_LOCATION_Y_KEY, value);
    }

    public int getWindowWidth()
    {
        return censumPreferences.getInt(WINDOW_WIDTH_KEY, WINDOW_WIDTH_DEFAULT);
    }

    public void setWindowWidth(int value)
    {
        censumPreferences.putInt(WINDOW_WIDTH_KEY, value);
    }

    public int getWindowHeight()
    {
        return censumPreferences.getInt(WINDOW_HEIGHT_KEY, WINDOW_HEIGHT_DEFAULT);
    }

    public void setWindowHeight(int value)
    {
        censumPreferences.putInt(WINDOW_HEIGHT_KEY, value);
    }


    /**
     * Recently used files in access order, capped at the number of recent keys.
     */
    private final Collection<String> recentFileCollection =
            Collections.newSetFromMap(new LinkedHashMap<String, Boolean>(NUMBER_OF_RECENT_KEYS, 0.7f, true)
            {
                // When an insertion pushes the size past ten, the least recently accessed entry is
                // dropped. Because of access order, re-adding an existing file moves it to the
                // newest end instead of duplicating it.
                @Override
                protected boolean removeEldestEntry(final Map.Entry<String, Boolean> eldest)
                {
                    return size() > NUMBER_OF_RECENT_KEYS;
                }
            });

    /**
     * Retrieves all recently used files from the Preferences object.
     *
     * @return The recently used files, most recent first.
     */
    public Collection<String> getRecentFiles()
    {
        return new ReverseCollection<>(retrieveMostRecentlyFileList());
    }

    private Collection<String> retrieveMostRecentlyFileList()
    {
        // Update methods will read from disk, so ignore previous.
        recentFileCollection.clear();

        // Slots are read in order, so slot 0 is inserted first and becomes the oldest entry. Empty
        // or missing slots are skipped, and a file stored in two slots collapses into one entry.
        for (String recentKey : RECENT_KEYS)
        {
            String file = censumPreferences.get(recentKey, "");
            if (!file.isEmpty())
                recentFileCollection.add(file);
        }

        return recentFileCollection;
    }

    /**
     * Saves the given recent filenames to the Preferences object
     */
    private void saveMostRecentlyFileList()
    {
        int index = 0;
        // Writes in iteration order, oldest first, so slot 0 holds the least recent file, which
        // matches the order in which the list is read back.
        for (String file : recentFileCollection)
            censumPreferences.put(RECENT_KEYS[index++], file);

        // Removes the leftover slots so that a shorter list leaves no stale entries behind; after
        // clearRecentFiles every slot is removed.
        for (; index < RECENT_KEYS.length; index++)
            censumPreferences.remove(RECENT_KEYS[index]);
    }

    /**
     * Clears all the recently used files
     */
    public void clearRecentFiles()
    {
        recentFileCollection.clear();
        saveMostRecentlyFileList();
    }


    /**
     * Add filename to the list of recently used files
     */
    public void addRecentFile(final String filename)
    {
        // Update the list first
        retrieveMostRecentlyFileList();

        // For example, with a, b and c stored, adding b gives a, c, b, so b moves to the newest
        // position without a duplicate; adding an eleventh distinct file drops the oldest one.
        recentFileCollection.add(filename);
        saveMostRecentlyFileList();
        // The set is emptied after saving, so it holds nothing between calls and the stored keys
        // remain the only record.
        recentFileCollection.clear();
    }

    /**
     * Attempt to synchronously flush all changes to the persistent store.
     */
    public void flush()
    {
        try
        {
            censumPreferences.flush();
        }
        catch (BackingStoreException e)
        {
            // A failed flush is logged at FINEST and swallowed, so callers get no signal that
            // their changes may not be persisted.
            LOGGER.log(Level.FINEST, "Could not flush the preferences", e);
        }
    }

}
