/*
 * Maps a class name, for three known classes, to a fixed ComponentName, and for one of them also
 * to FakePackageData. getMapper resolves keys that start with a dot against the package it is
 * given, so the dot-relative entry matches that class in whichever package is passed.
 */
package com.quabevik.aqua.launcher.app.homepack;

import android.content.ComponentName;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.model.FakePackageData;

import java.util.HashMap;
import java.util.Map;

public class LauncherFakeItemValidator {
    
    private static final String classHomepackBuzz = "com.quabevik.aqua.launcher.app.service.web.HomepackbuzzActivity";
    
    private static final String classSearchWidget = "jp.co.yahoo.android.saloon.widget.SearchWidgetProvider";
    private static final String widgetPackageName = "jp.co.yahoo.android.searchwidget";

    private static final String classHomeActivity = ".LauncherActivity";
    
    /**
     * Keys are full class names or dot-relative class names; each value is built once in init.
     */
    private Map<String, ProperFakeItem> validationMap;
    
    public LauncherFakeItemValidator() {
        init();
    }
    
    private void init() {
        validationMap = new HashMap<String, ProperFakeItem>();
        validationMap.put(classHomepackBuzz, new ProperFakeItem(LauncherApplication.getInstance().getPackageName(), classHomepackBuzz));
        validationMap.put(classSearchWidget, new ProperFakeItem(widgetPackageName, classSearchWidget, "Yahoo Widget", false, "0"));
        validationMap.put(classHomeActivity, new ProperFakeItem(LauncherApplication.getInstance().getPackageName(), classHomeActivity));
    }
    
    /**
     * Scans all keys and returns the first whose resolved name equals className, or null if none
     * matches. Example: package "a.b" with key ".LauncherActivity" compares against
     * "a.b.LauncherActivity".
     */
    public ProperFakeItem getMapper(String packageName, String className) {
        for (String key : validationMap.keySet()) {
            String tempKey = key;
            // Keys starting with "." are relative to the given package
            if (tempKey.startsWith(".")) {
                tempKey = packageName + key;
            }
            if (className.equals(tempKey)) {
                return validationMap.get(key);
            }
        }
        return null;
    }
    
    public class ProperFakeItem {
        
        private FakePackageData fakePackageData;
        private ComponentName componentName;
        
        public ProperFakeItem(String packageName, String className) {
            // A dot-relative class name is prefixed with the package name, as in the key
            // resolution in getMapper.
            String fullClassName = className.startsWith(".") ? packageName + className : className;
            this.componentName = new ComponentName(packageName, fullClassName);
        }
        
        /**
         * Adds fake package data with the given label, package, system flag and version; the
         * two-argument constructor leaves it null.
         */
        public ProperFakeItem(String packageName, String className, String label, boolean isSystemApp, String version) {
            this(packageName, className);
            this.fakePackageData = new FakePackageData();
            this.fakePackageData.setLabel(label);
            this.fakePackageData.setPackageName(packageName);
            this.fakePackageData.setSystemApp(isSystemApp);
            this.fakePackageData.setVersion(version);
        }
        
        public FakePackageData getFakePackageData() {
            return fakePackageData;
        }
        
        public ComponentName getComponentName() {
            return componentName;
        }
        
    }
    
}
