package com.quabevik.aqua.launcher.app.lock.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.detect.DetectService;
import com.quabevik.aqua.launcher.app.lock.LockActivity;
import com.quabevik.aqua.launcher.app.lock.LockSettingsActivity;
import com.quabevik.aqua.launcher.app.lock.prefs.LockPrefs;

/**
 * Locks the apps chosen in the app lock settings (AppLockDao). DetectService reports the app in
 * front; when a locked app comes to the front and its unlock has ended, LockActivity is started
 * over it. LockActivity marks the package unlocked (LockPrefs.currentUnlockedPackageName, with
 * LockPrefs.appLockTime at Long.MAX_VALUE); leaving the app starts the lock time and turning the
 * screen off ends the unlock.
 */
public class AppLockManager {

    private final Context context;
    private String lastPackageName;

    public AppLockManager(DetectService service) {
        // The service itself is kept as the context; it reads the preferences and starts
        // LockActivity.
        this.context = service;
    }

    public void setLockEnabled(boolean enabled) {
        LockPrefs.appLockEnabled.setValue(context, enabled);
    }

    public void onScreenStateChanged(boolean screenOn) {
        if (!screenOn) {
            LockPrefs.appLockTime.setValue(context, 0L);
            // The app in front is checked again when the screen comes back on.
            lastPackageName = null;
        }
    }

    /**
     * Called about ten times a second with the same package; only a change is acted on.
     */
    public void onForegroundPackageChanged(String packageName) {
        // lastPackageName is null at first and after screen off, so the next report after either
        // is always acted on.
        if (packageName.equals(lastPackageName))
            return;
        String previousPackageName = lastPackageName;
        lastPackageName = packageName;

        String unlockedPackageName = LockPrefs.currentUnlockedPackageName.getValue(context);
        long unlockEnd = LockPrefs.appLockTime.getValue(context);
        // Only the package unlocked last, leaving the front while still at Long.MAX_VALUE, starts
        // its lock time. Example: leaving at time t with a cycle.getTime() of 30000 gives an end
        // of t + 30000.
        if (unlockedPackageName != null && unlockedPackageName.equals(previousPackageName) && unlockEnd == Long.MAX_VALUE) {
            LockSettingsActivity.LockTimeCycle cycle = LockPrefs.getLockTimeCycle(context);
            // With SCREEN_OFF the end stays Long.MAX_VALUE until onScreenStateChanged(false) sets
            // it to 0.
            if (cycle != LockSettingsActivity.LockTimeCycle.SCREEN_OFF) {
                unlockEnd = System.currentTimeMillis() + cycle.getTime();
                LockPrefs.appLockTime.setValue(context, unlockEnd);
            }
        }

        // The launcher's own screens, LockActivity among them, are never locked here.
        if (packageName.equals(context.getPackageName()))
            return;
        if (!LauncherApplication.getInstance().getAppLockDao().isExist(packageName))
            return;
        // After screen off the end is 0, so this check fails and the lock is shown again.
        if (packageName.equals(unlockedPackageName) && System.currentTimeMillis() < unlockEnd) {
            // Back in time: the app stays unlocked while it is in front again.
            LockPrefs.appLockTime.setValue(context, Long.MAX_VALUE);
            return;
        }

        Intent intent = new Intent(context, LockActivity.class);
        // The context is a service, and starting an activity from outside an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_lock_type", LockManager.LockType.APP.name());
        intent.putExtra("extra_package_name", packageName);
        // The title falls back to the package name when the package is not found.
        intent.putExtra("extra_excute_name", getAppTitle(packageName));
        context.startActivity(intent);
    }

    private String getAppTitle(String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return String.valueOf(pm.getApplicationLabel(info));
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }
}
