package com.quabevik.aqua.launcher.app.lock.prefs;

import android.content.Context;

import com.quabevik.aqua.launcher.app.PrefManager;
import com.quabevik.aqua.launcher.app.lock.LockSettingsActivity;

/**
 * Preference keys and defaults for the app lock (locked apps, app drawer and hidden apps). The
 * locked packages themselves are kept in app_lock.db (AppLockDao).
 */
public class LockPrefs {

    /* default: null, no password set yet */
    public static final PrefManager.StringPref lockPassword = new PrefManager.StringPref("app_lock_password", null);

    /* default: false */
    public static final PrefManager.BooleanPref appLockEnabled = new PrefManager.BooleanPref("app_lock_enable", false);
    /* default: false */
    public static final PrefManager.BooleanPref appDrawerLockEnabled = new PrefManager.BooleanPref("app_lock_app_drawer_enable", false);
    /* default: false */
    public static final PrefManager.BooleanPref hiddenAppLockEnabled = new PrefManager.BooleanPref("app_lock_hidden_app_enable", false);
    /* default: false; also needs the camera permission */
    public static final PrefManager.BooleanPref intruderPickEnabled = new PrefManager.BooleanPref("app_lock_intruder_pick_enable", false);

    /**
     * End of the input ban after repeated wrong entries, 0 when there is none.
     */
    public static final PrefManager.LongPref passwordInputBlockTime = new PrefManager.LongPref("app_lock_password_input_block_time", 0L);

    /**
     * The package unlocked last, and the time its unlock ends. Long.MAX_VALUE while the package is
     * in front; AppLockManager sets the end when it leaves and clears it on screen off.
     */
    public static final PrefManager.StringPref currentUnlockedPackageName = new PrefManager.StringPref("app_lock_current_unlocked_package", null);
    /**
     * 0 when no unlock is running, Long.MAX_VALUE while the unlocked package is in front,
     * otherwise the end time in millis.
     */
    public static final PrefManager.LongPref appLockTime = new PrefManager.LongPref("app_lock_time", 0L);

    /* default: null / 0, the email the password was sent to and when */
    public static final PrefManager.StringPref appLockEmailPassword = new PrefManager.StringPref("app_lock_email_that_sent_password", null);
    public static final PrefManager.LongPref appLockPasswordEmailTime = new PrefManager.LongPref("app_lock_time_that_sent_password_to_email", 0L);

    /**
     * Lock time cycle, saved by LockTimeCycle.name().
     */
    public static final PrefManager.StringPref UNLOCK_TIMEOUT = new PrefManager.StringPref("app_lock_time_cycle", LockSettingsActivity.LockTimeCycle.IMMEDIATE.name());

    // Names the backup restorer keeps; the first two are the preferences above.
    public static final PrefManager.BooleanPref LOCK_ENABLED = appLockEnabled;
    /**
     * The same object as intruderPickEnabled.
     */
    public static final PrefManager.BooleanPref INTRUDER_PHOTO_ENABLED = intruderPickEnabled;
    /**
     * Default "Password".
     */
    public static final PrefManager.StringPref LOCK_TYPE = new PrefManager.StringPref("app_lock_type", "Password");
    public static final PrefManager.StringPref LOCKED_APPS = new PrefManager.StringPref("app_lock_locked_apps", null);
    public static final PrefManager.BooleanPref VIBRATE_ON_UNLOCK = new PrefManager.BooleanPref("app_lock_vibrate_on_unlock", false);
    public static final PrefManager.BooleanPref HIDE_PATTERN = new PrefManager.BooleanPref("app_lock_hide_pattern", false);
    public static final PrefManager.IntPref FAILED_ATTEMPTS = new PrefManager.IntPref("app_lock_failed_attempts", 0);
    public static final PrefManager.LongPref LAST_FAILED_TIME = new PrefManager.LongPref("app_lock_last_failed_time", 0L);
    public static final PrefManager.BooleanPref LOCK_NOTIFICATION_SHOWN = new PrefManager.BooleanPref("app_lock_notification_shown", false);
    public static final PrefManager.BooleanPref LOCK_GUIDE_SHOWN = new PrefManager.BooleanPref("app_lock_guide_shown", false);
    public static final PrefManager.BooleanPref FINGERPRINT_ENABLED = new PrefManager.BooleanPref("app_lock_fingerprint_enable", false);
    /**
     * Default length 4.
     */
    public static final PrefManager.IntPref PASSCODE_LENGTH = new PrefManager.IntPref("app_lock_passcode_length", 4);

    public static LockSettingsActivity.LockTimeCycle getLockTimeCycle(Context context) {
        // valueOf throws for a stored name that no LockTimeCycle has, so renaming a cycle makes
        // stored values unreadable.
        return LockSettingsActivity.LockTimeCycle.valueOf(UNLOCK_TIMEOUT.getValue(context));
    }
}
