package com.quabevik.aqua.launcher.app.lock.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quabevik.aqua.launcher.app.PrefManager;
import com.quabevik.aqua.launcher.app.lock.LockActivity;
import com.quabevik.aqua.launcher.app.lock.LockSettingsActivity;
import com.quabevik.aqua.launcher.app.lock.prefs.LockPrefs;

/**
 * Lock state of one launcher part (the app drawer or the hidden apps). The part is locked while
 * its lock preference is on, until LockActivity accepts the password and calls unlock. It stays
 * unlocked until applyLockTime's delay has passed, or until the screen turns off.
 */
public abstract class LockManager {

    /**
     * Sent to LockActivity by name() in "extra_lock_type". APP, APPDRAWER, HIDDENAPP and LOCKSCREEN
     * also stand in for a package name in intruder records.
     */
    public enum LockType {
        /**
         * Values travel by name(), so renaming one changes what LockActivity receives.
         */
        APP, APPDRAWER, HIDDENAPP, SETTING, PWCHANGE, LOCKSCREEN, LOCKSCREEN_SETTING, LOCKSCREEN_PWCHANGE
    }

    public enum LockState {
        STATE_LOCKED, STATE_UNLOCKED
    }

    protected final Context context;
    /**
     * A new manager starts locked.
     */
    private LockState lockState = LockState.STATE_LOCKED;
    /**
     * Time at which an unlocked part locks again. Long.MAX_VALUE while no lock time is applied.
     */
    private long relockTime = Long.MAX_VALUE;

    public LockManager(Context context) {
        this.context = context;

        // Turning the screen off always locks again, whatever the lock time.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                lock();
            }
        }, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    protected abstract LockType getLockType();

    protected abstract PrefManager.BooleanPref getLockEnabledPref();

    public LockState getLockState() {
        // The lock time is checked only when the state is asked for. Example: applyLockTime at t
        // with a 60000 ms cycle; a call at t + 60000 locks.
        if (lockState == LockState.STATE_UNLOCKED && System.currentTimeMillis() >= relockTime) {
            lock();
        }
        return lockState;
    }

    /**
     * True while the lock preference is on and no correct password has been entered since the
     * last lock.
     */
    public boolean isLocked() {
        // With the preference off getLockState is not called, so an expired lock time is applied
        // only on a later call.
        return getLockEnabledPref().getValue(context) && getLockState() == LockState.STATE_LOCKED;
    }

    /**
     * Opens LockActivity for this part. After a correct password LockActivity calls unlock and
     * sends ACTION_FINISH_LOCK with the given uri.
     */
    public void lockWithUri(Activity activity, String uri) {
        Intent intent = new Intent(activity, LockActivity.class);
        intent.putExtra("extra_lock_type", getLockType().name());
        // The lock type name stands in for the package and the title.
        intent.putExtra("extra_package_name", getLockType().name());
        intent.putExtra("extra_excute_name", getLockType().name());
        intent.putExtra("extra_finish_to_send_uri", uri);
        activity.startActivity(intent);
    }

    public void unlock() {
        lockState = LockState.STATE_UNLOCKED;
        // Any lock time applied earlier is dropped; it only starts again with applyLockTime.
        relockTime = Long.MAX_VALUE;
    }

    private void lock() {
        lockState = LockState.STATE_LOCKED;
        relockTime = Long.MAX_VALUE;
    }

    /**
     * Starts the stored lock time: the part locks again once it has passed. With the SCREEN_OFF
     * cycle it stays unlocked until the screen turns off.
     */
    public void applyLockTime() {
        LockSettingsActivity.LockTimeCycle cycle = LockPrefs.getLockTimeCycle(context);
        if (cycle != LockSettingsActivity.LockTimeCycle.SCREEN_OFF) {
            // While locked this only sets relockTime, and unlock then resets it.
            relockTime = System.currentTimeMillis() + cycle.getTime();
        }
    }
}
