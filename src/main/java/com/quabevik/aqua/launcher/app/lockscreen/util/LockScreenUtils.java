/*
 * Gathers small static helpers for the lock screen. They cover a cached screen on/off state, one
 * shared keyguard lock used to disable and re-enable the system keyguard, SDK-level and
 * device-feature checks, and preference lookups. There is also a resolver that turns an action
 * into an explicit launch intent, and a relative-time formatter. The screen state and the keyguard
 * lock are static fields shared by every caller in the process. So setScreenState, disableKeyguard
 * and reenableKeyguard change process-wide state, not a per-caller copy.
 */
package com.quabevik.aqua.launcher.app.lockscreen.util;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.PowerManager;
import android.text.format.DateUtils;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.lockscreen.prefs.LockScreenPrefs;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.LauncherUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class LockScreenUtils {
    public static enum ScreenState {
        NONE, ON, OFF
    }
    /**
     * NONE means not yet known. getScreenState replaces it with a live PowerManager reading the
     * first time it is asked.
     */
    private static ScreenState screenState = ScreenState.NONE;
    /**
     * Created lazily by the first disable or re-enable call and then reused, so reenableKeyguard
     * acts on the same lock that disableKeyguard disabled.
     */
    private static KeyguardManager.KeyguardLock keyguardLock = null;

    public static void setScreenState(ScreenState screenState) {
        LockScreenUtils.screenState = screenState;
    }

    /**
     * Only the NONE case queries the PowerManager. Once ON or OFF is stored, that cached value is
     * returned until setScreenState changes it, even if the real screen state has moved on.
     */
    public static ScreenState getScreenState() {
        if (screenState == ScreenState.NONE) {
            screenState = (isScreenOn(LauncherApplication.getInstance()) ? ScreenState.ON : ScreenState.OFF);
        }
        return LockScreenUtils.screenState;
    }

    public static boolean isLockScreenEnabled(Context context) {
        return LockScreenPrefs.lockScreenEnabled.getValue(context);
    }

    public static boolean isScreenOn(Context context) {
        return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
    }

    public static boolean isKeyguardLocked(Context context) {
        return ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();
    }

    /**
     * A SecurityException from creating or using the lock is swallowed, so the call has no effect,
     * and reports nothing, when the keyguard cannot be disabled.
     */
    public static void disableKeyguard(Context context) {
        try {
            if (keyguardLock == null) {
                keyguardLock = ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock(context.getPackageName());
            }
            keyguardLock.disableKeyguard();
        } catch (SecurityException se) {
            // do nothing.
        }
    }

    /**
     * Shares the cached lock with disableKeyguard. A SecurityException is swallowed the same way.
     */
    public static void reenableKeyguard(Context context) {
        try {
            if (keyguardLock == null) {
                keyguardLock = ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock(context.getPackageName());
            }
            keyguardLock.reenableKeyguard();
        } catch (SecurityException se) {
            // do nothing.
        }
    }

    public static boolean isJellyBeanMr2OrLater() {
        return Build.VERSION_CODES.JELLY_BEAN_MR2 <= Build.VERSION.SDK_INT;
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT;
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT;
    }

    public static boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * From API 18 (Jelly Bean MR2) on, support means the notification listener is enabled. On
     * older releases it means the accessibility service is enabled instead.
     */
    public static boolean isNotificationSupported(Context context) {
        return isJellyBeanMr2OrLater() ? LauncherUtils.isNotificationListenerEnabled(context) : LauncherUtils.isAccessibilityServiceEnabled(context);
    }

    /**
     * The stored string must be the exact name of an LsSecurityType constant, because Enum.valueOf
     * throws IllegalArgumentException for any other name. Every constant other than None counts as
     * security enabled.
     */
    public static boolean isSecurityEnabled(Context context) {
        String securityType = LockScreenPrefs.securityType.getValue(context);
        return LockScreenPrefs.LsSecurityType.None != LockScreenPrefs.LsSecurityType.valueOf(securityType);
    }

    /**
     * Returns an explicit ACTION_MAIN intent for one concrete activity that handles the action, or
     * the plain implicit intent when none is found. Either way FLAG_ACTIVITY_NEW_TASK is added so
     * it can be started from a non-activity context. For example, if two apps handle the action
     * and neither is the default, resolveActivity yields the system resolver, so the query loop
     * below picks the first handler not marked FLAG_MULTIPROCESS.
     */
    public static Intent resolveActivityIntent (Context context, String action) {
        Intent intent = new Intent(action);
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        ActivityInfo activityInfo = null;
        // The system resolver activity is what resolveActivity returns when the choice is
        // ambiguous, so it is treated here as no match.
        if (resolveInfo != null && resolveInfo.activityInfo != null && !StringUtils.equals(resolveInfo.activityInfo.name, "com.android.internal.app.ResolverActivity")) {
            activityInfo = resolveInfo.activityInfo;
        }

        if (activityInfo == null) {
            List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo info : infos) {
                if (info.activityInfo != null) {
                    if ((info.activityInfo.flags & ActivityInfo.FLAG_MULTIPROCESS) == 0) {
                        activityInfo = info.activityInfo;
                        break;
                    }
                }
            }
        }

        // The replacement intent carries ACTION_MAIN plus the component, not the original action.
        if (activityInfo != null && !StringUtils.equals(activityInfo.name, "com.android.internal.app.ResolverActivity")) {
            intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return intent;
    }

    /**
     * Requires both a navigation bar and API 19 (KitKat) or later.
     */
    public static boolean isNotificationCenterAvailable(Context context) {
        return LauncherUtils.hasNavigationBar(context) && isKitKatOrLater();
    }

    public static final CharSequence formatRelativeTime(Context context, long pastTimestamp) {
        final long now = System.currentTimeMillis();

        // The absolute difference means timestamps up to a minute in the future also count as now.
        // For example, 5 minutes ago gives 300000 ms, above the 60000 ms minute, so a relative
        // span string with minute resolution is returned. Thirty seconds ago gives the localized
        // now string.
        if (Math.abs(pastTimestamp - now) > DateUtils.MINUTE_IN_MILLIS) {
            return android.text.format.DateUtils.getRelativeTimeSpanString(pastTimestamp, now, DateUtils.MINUTE_IN_MILLIS, 327700);
        } else {
            // within a minute of now
            return context.getResources().getString(ResourceIds.StringIds.lockscreen_notification_time_now);
        }
    }

}
