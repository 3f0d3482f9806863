/*
 * Keeps an in-memory map of icon styles keyed by id, read from an icon-style.json file in each
 * subdirectory of the icon_style folder under the app's external files directory. Loading runs on
 * the general thread pool while holding this object's monitor; getStyle and getAllStyles block in
 * awaitLoaded until the loader sets loaded and calls notifyAll. reload sets loaded back to false
 * before starting a fresh load, so readers wait for the new data. preloadBundledStyles copies a
 * bundled asset style to disk when that id is not yet known, then reloads.
 */
package com.quabevik.aqua.launcher.app.iconstyle;

import android.content.Context;

import com.quabevik.aqua.homepackbuzz.client.api.response.IconStyleInfo;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.util.ThreadPools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IconStyleCache {

    private static IconStyleCache instance = null;
    private Map<String, IconStyleInfo> styles;
    private boolean loaded = false;

    public static File getStyleDir(Context context) {
        // Created here on first use, so callers can build paths inside it.
        File stylesDir = new File(context.getExternalFilesDir(null), "icon_style");

        if (!stylesDir.exists()) {
            stylesDir.mkdirs();
        }

        return stylesDir;
    }

    public static File getStyleDirById(Context context, String styleId) {
        File stylesDir = getStyleDir(context);
        // Only builds the path; the per-style subdirectory itself is not created here.
        return new File(stylesDir, styleId);
    }

    public static IconStyleCache getInstance() {
        // The singleton is created under the class lock on the first call, and constructing it
        // starts the first asynchronous load.
        if (instance == null) {
            synchronized (IconStyleCache.class) {
                if (instance == null) {
                    instance = new IconStyleCache();
                }
            }
        }

        return instance;
    }

    private IconStyleCache() {
        styles = new HashMap<String, IconStyleInfo>();
        reload();
    }

    public synchronized IconStyleInfo getStyle(String styleId) {
        awaitLoaded();
        return styles.get(styleId);
    }

    public synchronized List<IconStyleInfo> getAllStyles() {
        awaitLoaded();
        // Returns a fresh list sorted by ascending position, so callers can change it without
        // touching the cache.
        Map<String, IconStyleInfo> styleMap = new HashMap<String, IconStyleInfo>(styles);
        List<IconStyleInfo> styles = new ArrayList<IconStyleInfo>(styleMap.values());
        Collections.sort(styles, new Comparator<IconStyleInfo>() {
            @Override
            public int compare(IconStyleInfo lhs, IconStyleInfo rhs) {
                // Styles with equal positions keep the map's iteration order, since the sort is
                // stable.
                return lhs.getPosition() == rhs.getPosition() ? 0 : (lhs.getPosition() < rhs.getPosition() ? -1 : 1);
            }
        });
        return styles;
    }

    public synchronized void reload() {
        loadAsync();
    }

    private void awaitLoaded() {
        // wait releases the monitor so the loader thread can enter; callers must already hold it,
        // which each caller does by being synchronized. An interrupt is ignored and waiting
        // resumes.
        while (!loaded) {
            try {
                wait();
            } catch (InterruptedException e) {
            }
        }
    }

    private void loadAsync() {
        synchronized (this) {
            loaded = false;
        }

        ThreadPools.getGeneralPool().execute(new Runnable() {

            @Override
            public void run() {
                // The whole clear-and-load runs under the monitor, so readers never see a
                // half-filled map.
                synchronized (IconStyleCache.this) {
                    try {
                        styles.clear();
                        loadFromDisk();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // finally releases waiting readers even when loading throws.
                        loaded = true;
                        IconStyleCache.this.notifyAll();
                    }
                }
            }

        });
    }

    private void loadFromDisk() {
        Context context = LauncherApplication.getInstance();
        File styleDir = getStyleDir(context);
        // listFiles returns null when the folder cannot be listed, which leaves the map empty.
        File[] styleDirs = styleDir.listFiles();
        if (styleDirs != null) {
            for (File dir : styleDirs) {
                if (dir.isDirectory()) {
                    File iconStyleJson = getStyleJsonFile(dir);
                    if (iconStyleJson.exists()) {
                        try {
                            FileInputStream jsonInput = new FileInputStream(iconStyleJson);
                            IconStyleInfo iconStyle = IconStyleInfo.createFromJson(jsonInput);
                            jsonInput.close();

                            if (iconStyle != null) {
                                // A later file with the same id replaces an earlier one.
                                styles.put(iconStyle.getId(), iconStyle);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    public static File getStyleJsonFile(File styleDir) {
        return new File(styleDir, "icon-style.json");
    }

    public static void preloadBundledStyles() {
        ThreadPools.getGeneralPool().execute(new Runnable() {
            @Override
            public void run() {
                Context context = LauncherApplication.getInstance();

                String defaultStyleId = "23";
                // getStyle blocks this pool thread until the current load finishes, so the check
                // sees styles already on disk.
                if (getInstance().getStyle(defaultStyleId) == null) {
                    try {
                        String[] files = context.getAssets().list("iconstyle_23");
                        // An empty asset folder copies nothing and skips the reload.
                        if (files.length != 0) {
                            File styleDir = getStyleDirById(context, defaultStyleId);
                            styleDir.mkdirs();
                            for (String file : files) {
                                File styleFile = new File(styleDir.getAbsolutePath() + "/" + file);
                                copyStream(context.getAssets().open("iconstyle_23/" + file), new FileOutputStream(styleFile));
                            }
                            // Reloading brings the copied style into the map.
                            getInstance().reload();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            private void copyStream(InputStream input, FileOutputStream output) {
                byte[] buffer = new byte[1024];
                try {
                    int read;
                    while ((read = input.read(buffer)) != -1) {
                        output.write(buffer, 0, read);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
