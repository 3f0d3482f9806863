/*
 * Gives the abstract LockManager its hidden apps identity, so hidden apps share the base class's
 * unlock, relock timing and screen-off handling.
 */
package com.quabevik.aqua.launcher.app.lock.manager;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.PrefManager;
import com.quabevik.aqua.launcher.app.lock.prefs.LockPrefs;

/**
 * Lock of the hidden apps, on while LockPrefs.hiddenAppLockEnabled is set.
 */
public class HiddenAppLockManager extends LockManager {

    public HiddenAppLockManager(LauncherApplication application) {
        super(application);
    }

    @Override
    protected LockType getLockType() {
        // HIDDENAPP's name goes into all three LockActivity extras that lockWithUri sets.
        return LockType.HIDDENAPP;
    }

    @Override
    protected PrefManager.BooleanPref getLockEnabledPref() {
        // isLocked reads this switch first, so while it is off the hidden apps are never locked.
        return LockPrefs.hiddenAppLockEnabled;
    }
}
