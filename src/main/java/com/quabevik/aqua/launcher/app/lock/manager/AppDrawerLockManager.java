/*
 * Gives the abstract LockManager its app drawer identity; the relock timing and the screen-off
 * receiver all come from the base class.
 */
package com.quabevik.aqua.launcher.app.lock.manager;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.PrefManager;
import com.quabevik.aqua.launcher.app.lock.prefs.LockPrefs;

/**
 * Lock of the app drawer, on while LockPrefs.appDrawerLockEnabled is set.
 */
public class AppDrawerLockManager extends LockManager {

    public AppDrawerLockManager(LauncherApplication application) {
        super(application);
    }

    @Override
    protected LockType getLockType() {
        // lockWithUri sends this name as the lock type, package name and title extras to
        // LockActivity.
        return LockType.APPDRAWER;
    }

    @Override
    protected PrefManager.BooleanPref getLockEnabledPref() {
        // isLocked reads this switch first, so while it is off the drawer never counts as locked.
        return LockPrefs.appDrawerLockEnabled;
    }
}
