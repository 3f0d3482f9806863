/*
 * Looks up component entries by class name. The entries are built once in the constructor, and
 * keys that begin with "." are treated as relative to whatever package is being queried. Each
 * ComponentEntry holds the resolved ComponentName. Entries built with the long constructor also
 * carry FakePackageData describing their package.
 */
package com.quabevik.aqua.launcher.app.homepack;

import android.content.ComponentName;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.model.FakePackageData;

import java.util.HashMap;
import java.util.Map;

public class ComponentRegistry {
    /**
     * Keyed by absolute class name, or by a "."-prefixed suffix that findEntry and ComponentEntry
     * resolve against a package name.
     */
    private Map<String, ComponentEntry> entries;

    public ComponentRegistry() {
        initEntries();
    }

    private void initEntries() {
        entries = new HashMap<String, ComponentEntry>();
        entries.put("com.quabevik.aqua.launcher.app.service.web.HomepackbuzzActivity", new ComponentEntry(LauncherApplication.getInstance().getPackageName(), "com.quabevik.aqua.launcher.app.service.web.HomepackbuzzActivity"));
        entries.put("jp.co.yahoo.android.saloon.widget.SearchWidgetProvider", new ComponentEntry("jp.co.yahoo.android.searchwidget", "jp.co.yahoo.android.saloon.widget.SearchWidgetProvider",
                "Yahoo Widget", false, "0"));
        // A relative key: the ComponentName resolves against this app's own package, while
        // findEntry resolves it against the package it is asked about.
        entries.put(".LauncherActivity", new ComponentEntry(LauncherApplication.getInstance().getPackageName(), ".LauncherActivity"));
    }

    /**
     * Only the class name is compared, so an absolute key matches under any package. For example,
     * querying ("com.a", "com.a.LauncherActivity") matches ".LauncherActivity". Returns null when
     * no key matches.
     */
    public ComponentEntry findEntry(String packageName,
                                    String className) {
        for (String entryKey : entries.keySet()) {
            if (className.equals(entryKey.startsWith(".") ? packageName + entryKey : entryKey))
                return entries.get(entryKey);
        }

        return null;
    }

    public class ComponentEntry {
        private ComponentName componentName;
        private FakePackageData packageData;

        /**
         * A leading "." is expanded against packageName. Entries built here leave packageData
         * null.
         */
        public ComponentEntry(String packageName, String className) {
            componentName = new ComponentName(packageName, className.startsWith(".") ? packageName + className : className);
        }

        public ComponentEntry(String packageName, String className, String label, boolean isSystemApp, String version) {
            this (packageName, className);
            packageData = new FakePackageData();
            packageData.setLabel(label);
            packageData.setPackageName(packageName);
            packageData.setSystemApp(isSystemApp);
            packageData.setVersion(version);
        }

        public FakePackageData getPackageData() {
            return packageData;
        }

        public ComponentName getComponentName() {
            return componentName;
        }
    }
}
