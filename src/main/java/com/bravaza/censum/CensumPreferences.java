/*
 * Stores and reads per-user settings in a java.util.prefs node: the last opened directory, the
 * main window position and size, whether each named chart is shown, and up to ten recently opened
 * files. A chart title is first mapped to a preference key through the static charts table. When
 * no value is stored for that key, the matching entry in defaults is used. The recent-file list is
 * rebuilt from its stored slots into one shared access-ordered set, changed there, and written
 * back slot by slot. flush pushes stored changes out to the backing store.
 */
package com.bravaza.censum;

import com.bravaza.censum.util.ReverseCollection;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class CensumPreferences {

    private static final Logger LOGGER = Logger.getLogger(CensumPreferences.class.getName());

    public static final String PREFIX = "censum";
    public static final String DIRECTORY_KEY = PREFIX + ".lastDir";
    public static final String DIRECTORY_DEFAULT = ".";

    //Preferences for recent open logs.
    private final static String RECENT_KEYS[] = new String[10];
    /**
     * Upper bound on the recent-file set; it must not exceed the length of RECENT_KEYS, or saving
     * would index past the end of the array.
     */
    private final static int NUMBER_OF_RECENT_KEYS = 10;
    private static String WINDOW_LOCATION_X_KEY;
    private static int WINDOW_LOCATION_X_DEFAULT;
    private static String WINDOW_LOCATION_Y_KEY;
    private static int WINDOW_LOCATION_Y_DEFAULT;
    private static String WINDOW_WIDTH_KEY;
    private static int WINDOW_WIDTH_DEFAULT;
    private static String WINDOW_HEIGHT_KEY;
    private static int WINDOW_HEIGHT_DEFAULT;
    public static HashMap<String, String> charts;
    public static HashMap<String, Boolean> defaults;

    static {
        // Builds ten keys under the common prefix, ending recent0 through recent9; after a save,
        // slot 0 holds the least recently used file.
        for (int i = 0; i < RECENT_KEYS.length; i++) {
            RECENT_KEYS[i] = PREFIX + ".recent" + i;
        }
        WINDOW_LOCATION_X_KEY = PREFIX + ".location.x";
        WINDOW_LOCATION_X_DEFAULT = 0;
        WINDOW_LOCATION_Y_KEY = PREFIX + ".location.y";
        WINDOW_LOCATION_Y_DEFAULT = 0;
        WINDOW_WIDTH_KEY = PREFIX + ".." + "width";
        WINDOW_WIDTH_DEFAULT = 1024;
        WINDOW_HEIGHT_KEY = PREFIX + ".height";
        WINDOW_HEIGHT_DEFAULT = 600;

        // Maps each chart's display title to its preference key; isDisplayChart and
        // setDisplayChart throw for any title not listed here.
        charts = new HashMap<>(20);

        charts.put("Analytics", PREFIX + ".analytics");
        charts.put("Summary", PREFIX + ".summary");
        charts.put("Heap Occupancy after Collection", PREFIX + ".heap.initialOccupancy");
        charts.put("Heap Occupancy before Collection", PREFIX + ".heap.finalOccupancy");
        charts.put("Heap Recovered", PREFIX + ".heap.recovered");
        charts.put("Aggregate Allocations", PREFIX + ".heap.allocation.aggregate");
        charts.put("Pause Time", PREFIX + ".heap.pauseTime");
        charts.put("% Time in Collection", PREFIX + ".heap.percentTime");
        charts.put("Perm Space", PREFIX + ".perm.occupancy");
        charts.put("CMS Durations", PREFIX + ".generational.duration");
        charts.put("Tenuring Summary", PREFIX + ".tenuring.summary");
        charts.put("Tenuring Distribution", PREFIX + ".tenuring.threshold");
        charts.put("Tenuring Breakdown", PREFIX + ".tenuring.breakdown");
        charts.put("Premature Promotion", PREFIX + ".tenuring.premature");

        // Default visibility for each preference key. Every key in charts has an entry here, which
        // isDisplayChart relies on because it unboxes the value it looks up.
        defaults = new HashMap<>(20);

        defaults.put(PREFIX + ".analytics", true);
        defaults.put(PREFIX + ".summary", true);
        defaults.put(PREFIX + ".heap.initialOccupancy", true);
        defaults.put(PREFIX + ".heap.finalOccupancy", true);
        defaults.put(PREFIX + ".heap.recovered", true);
        defaults.put(PREFIX + ".heap.allocation.aggregate", true);
        defaults.put(PREFIX + ".heap.pauseTime", true);
        defaults.put(PREFIX + ".heap.percentTime", true);
        defaults.put(PREFIX + ".perm.occupancy", true);
        defaults.put(PREFIX + ".generational.duration", true);
        defaults.put(PREFIX + ".tenuring.summary", true);
        defaults.put(PREFIX + ".tenuring.threshold", true);
        defaults.put(PREFIX + ".tenuring.breakdown", true);
        defaults.put(PREFIX + ".tenuring.premature", true);
    }

    private Preferences censumPreferences;

    public CensumPreferences() {
        // Uses the user node for this class's package, so the settings belong to the OS user and
        // every instance shares them.
        censumPreferences = Preferences.userNodeForPackage(getClass());
    }

    /**
     * Package-private, so code in the same package can supply any node in place of the user node.
     */
    CensumPreferences(Preferences censumPreferences) {
        this.censumPreferences = censumPreferences;
    }

    public String getLastDirectory() {
        return censumPreferences.get(DIRECTORY_KEY, DIRECTORY_DEFAULT);
    }

    public void setLastDirectory(String directory) {
        censumPreferences.put(DIRECTORY_KEY, directory);
    }

    public int getWindowLocationX() {
        return censumPreferences.getInt(WINDOW_LOCATION_X_KEY, WINDOW_LOCATION_X_DEFAULT);
    }

    public void setWindowLocationX(int value) {
        censumPreferences.putInt(WINDOW_LOCATION_X_KEY, value);
    }

    public int getWindowLocationY() {
        return censumPreferences.getInt(WINDOW_LOCATION_Y_KEY, WINDOW_LOCATION_Y_DEFAULT);
    }

    public void setWindowLocationY(int value) {
        censumPreferences.putInt(WINDOW_LOCATION_Y_KEY, value);
    }

    public int getWindowWidth() {
        return censumPreferences.getInt(WINDOW_WIDTH_KEY, WINDOW_WIDTH_DEFAULT);
    }

    public void setWindowWidth(int value) {
        censumPreferences.putInt(WINDOW_WIDTH_KEY, value);
    }

    public int getWindowHeight() {
        return censumPreferences.getInt(WINDOW_HEIGHT_KEY, WINDOW_HEIGHT_DEFAULT);
    }

    public void setWindowHeight(int value) {
        censumPreferences.putInt(WINDOW_HEIGHT_KEY, value);
    }

    /**
     * An unknown title throws instead of returning a default; a known title with no stored value
     * falls back to its entry in defaults.
     */
    public boolean isDisplayChart(String chartTitle) {
        String propertyKey = charts.get(chartTitle);
        if (propertyKey == null) {
            throw new IllegalArgumentException("Chart not found: " + chartTitle);
        }
        return (censumPreferences.getBoolean(propertyKey, defaults.get(propertyKey)));
    }

    public void setDisplayChart(String chartTitle, boolean display) {
        String propertyKey = charts.get(chartTitle);
        if (propertyKey == null) {
            throw new IllegalArgumentException("Chart not found: " + chartTitle);
        }
        censumPreferences.putBoolean(propertyKey, display);
    }

    /**
     * A set backed by an access-ordered LinkedHashMap. Adding a name already present moves it to
     * the end. Once an insert makes the size exceed ten, the least recently touched entry is
     * dropped, so iteration runs from oldest to newest.
     */
    private final Collection<String> recentFileCollection = Collections.newSetFromMap(
            new LinkedHashMap<String, Boolean>(NUMBER_OF_RECENT_KEYS, .7f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, Boolean> eldest) {
                    return size() > NUMBER_OF_RECENT_KEYS;
                }
            });

    /**
     * The set handed to ReverseCollection is this instance's shared set, which a later
     * clearRecentFiles or addRecentFile empties.
     */
    public Collection<String> getRecentFiles() {
        return new ReverseCollection<>(retrieveMostRecentlyFileList());
    }

    private Collection<String> retrieveMostRecentlyFileList() {
        // Clearing first stops entries from an earlier call mixing with what is stored now. Empty
        // slots are skipped, and a name stored in two slots collapses to one entry.
        recentFileCollection.clear();
        for (String recentKey : RECENT_KEYS) {
            String file = censumPreferences.get(recentKey, "");
            if (!file.isEmpty()) {
                recentFileCollection.add(file);
            }
        }
        return recentFileCollection;
    }

    private void saveMostRecentlyFileList() {
        // Writes the set in iteration order to slots from 0 upward, then removes every higher slot
        // so no stale name survives a shorter list.
        int index = 0;
        for (String file : recentFileCollection) {
            censumPreferences.put(RECENT_KEYS[index++], file);
        }
        for (; index < RECENT_KEYS.length; index++) {
            censumPreferences.remove(RECENT_KEYS[index]);
        }
    }

    public void clearRecentFiles() {
        recentFileCollection.clear();
        saveMostRecentlyFileList();
    }

    /**
     * Example: with ten files stored, adding a new name makes eleven entries, so the oldest (slot
     * 0) is evicted and the new name is saved to slot 9. Adding a name already present only moves
     * it to slot 9. The set is cleared afterwards, so it holds nothing between calls.
     */
    public void addRecentFile(String filename) {
        retrieveMostRecentlyFileList();
        recentFileCollection.add(filename);
        saveMostRecentlyFileList();
        recentFileCollection.clear();
    }

    /**
     * Forces stored changes out to the backing store; a failure is logged only at FINEST and the
     * caller is not told.
     */
    public void flush() {
        try {
            censumPreferences.flush();
        } catch (BackingStoreException backingEx) {
            LOGGER.log(Level.FINEST, "Could not flush the preferences", backingEx);
        }
    }
}
