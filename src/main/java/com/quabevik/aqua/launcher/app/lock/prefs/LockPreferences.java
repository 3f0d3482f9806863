package com.quabevik.aqua.launcher.app.lock.prefs;

import com.quabevik.aqua.launcher.app.PrefManager;

/**
 * The intruder picture switch under the name LockIntruderPickActivity uses; it is the same
 * preference that LockActivity reads as LockPrefs.intruderPickEnabled.
 */
public class LockPreferences {
    /**
     * The same object, so both names read and write one key.
     */
    public static final PrefManager.BooleanPref INTRUDER_PICK_ENABLED = LockPrefs.intruderPickEnabled;
}
