package com.quabevik.aqua.launcher.app.view.appdrawer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Favourite apps kept in an index file in the cache directory, one line per app: its marshalled
 * component name and its order. A backup restore writes the file; the next favourite-apps load
 * reads it into the database (loadIndex) and then resets it.
 */
public class FavoriteAppsCache {
    private static final String INDEX_FILE_NAME = "favorite_apps.index";

    public static class FavoriteCacheItem {
        private final String componentName;
        private final int order;

        FavoriteCacheItem(String componentName, int order) {
            this.componentName = componentName;
            this.order = order;
        }

        public String getComponentName() {
            return componentName;
        }

        public int getOrder() {
            return order;
        }
    }

    private final File indexFile;
    /**
     * Guarded by this object's monitor, but getItems hands out this list itself rather than a
     * copy.
     */
    private final List<FavoriteCacheItem> items = new ArrayList<FavoriteCacheItem>();

    public FavoriteAppsCache(String cacheDirPath) {
        this.indexFile = new File(cacheDirPath, INDEX_FILE_NAME);
    }

    /** The live list: loadIndex fills it. */
    public synchronized List<FavoriteCacheItem> getItems() {
        return items;
    }

    /** Appends the item to the list and to the index file. */
    public synchronized void addItem(String componentName, int order) {
        items.add(new FavoriteCacheItem(componentName, order));
        Writer w = null;
        try {
            // Opened in append mode, so each call adds one line; the file only shrinks through
            // reset or evictOldestDiskEntry.
            w = new FileWriter(indexFile, true);
            w.write(componentName + "\t" + order + "\n");
        } catch (IOException e) {
            // the item stays in memory only
        } finally {
            if (w != null) {
                try { w.close(); } catch (IOException e) { }
            }
        }
    }

    /** Reads the index file into the list; false when there is no index file. */
    public synchronized boolean loadIndex() {
        // Cleared first, so a missing file leaves the list empty. After an IOException the list
        // keeps only the lines read so far.
        items.clear();
        if (!indexFile.exists())
            return false;
        BufferedReader r = null;
        try {
            r = new BufferedReader(new FileReader(indexFile));
            String line;
            while ((line = r.readLine()) != null) {
                // Splitting at the last tab keeps any tab inside the name. Example: "a\tb\t3"
                // gives name "a\tb" and order 3.
                int tab = line.lastIndexOf('\t');
                // A line with no tab, or an empty name (tab at index 0), is skipped.
                if (tab <= 0)
                    continue;
                try {
                    items.add(new FavoriteCacheItem(line.substring(0, tab), Integer.parseInt(line.substring(tab + 1))));
                } catch (NumberFormatException e) {
                    // skip a damaged line
                }
            }
        } catch (IOException e) {
            return false;
        } finally {
            if (r != null) {
                try { r.close(); } catch (IOException e) { }
            }
        }
        return true;
    }

    /** Empties the list in memory. */
    public synchronized void clear() {
        items.clear();
    }

    /** Deletes the index file, the only entry on disk. */
    public synchronized void evictOldestDiskEntry() {
        indexFile.delete();
    }

    /** Forgets the cached items, in memory and on disk. */
    public synchronized void reset() {
        items.clear();
        indexFile.delete();
    }
}
