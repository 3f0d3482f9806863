/*
 * Runs as a started service that keeps three preconfigured guides keyed by type and shows or hides
 * one for each incoming intent. An intent carries a show or dismiss action plus the type in
 * "extra_guide_type", and unknown or missing types do nothing. A receiver for
 * ACTION_CLOSE_SYSTEM_DIALOGS hides guides when the home key, recent apps, lock or assist closes
 * dialogs. Every guide reports its dismissals back here, and the service stops itself once none of
 * them is showing.
 */
package com.quabevik.aqua.launcher.app.guide;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;

import com.quabevik.aqua.launcher.util.LauncherUtils;

import java.util.HashMap;
import java.util.Map;

public class OverlayGuideService extends Service implements OverlayGuide.DismissListener {
    private Map<Integer, OverlayGuide> guides = new HashMap<Integer, OverlayGuide>();
    private CloseDialogReceiver closeDialogReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the service.
        closeDialogReceiver = new CloseDialogReceiver();
        IntentFilter homeKeyFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(closeDialogReceiver, homeKeyFilter);
        initGuides();
    }

    private void initGuides() {
        OverlayGuide defaultLauncherGuide = new DefaultHomeGuide(this, (WindowManager)getSystemService(Context.WINDOW_SERVICE));
        // A full-width strip at the top that takes no touches, so input passes to what lies under
        // it, while FLAG_WATCH_OUTSIDE_TOUCH still reports touches outside it.
        defaultLauncherGuide.setTouchable(false);
        defaultLauncherGuide.setWatchOutsideTouch(true);
        defaultLauncherGuide.setGravity(Gravity.TOP);
        defaultLauncherGuide.setSize(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        defaultLauncherGuide.setDismissListener(this);

        OverlayGuide accessibilityGuide = new AccessibilityGuide(this, (WindowManager)getSystemService(Context.WINDOW_SERVICE));
        // This guide and the usage data guide below share the same settings: a full-screen
        // touchable window that dims what lies behind it.
        accessibilityGuide.setTouchable(true);
        accessibilityGuide.setDimBehind(true);
        accessibilityGuide.setGravity(Gravity.CENTER);
        accessibilityGuide.setSize(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        accessibilityGuide.setDismissListener(this);

        OverlayGuide usageDataGuide = new UsageDataGuide(this, (WindowManager)getSystemService(Context.WINDOW_SERVICE));
        usageDataGuide.setTouchable(true);
        usageDataGuide.setDimBehind(true);
        usageDataGuide.setGravity(Gravity.CENTER);
        usageDataGuide.setSize(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        usageDataGuide.setDismissListener(this);

        // Keys are the guide types sent in "extra_guide_type"
        guides.put(1, defaultLauncherGuide);
        guides.put(2, accessibilityGuide);
        guides.put(3, usageDataGuide);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (closeDialogReceiver != null) {
            unregisterReceiver(closeDialogReceiver);
        }
        guides.clear();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        // After a restart the system may deliver a null intent, which handleIntent ignores.
        return START_STICKY;
    }

    private void handleIntent(Intent intent) {
        if (intent == null) return;

        String action = intent.getAction();
        // The default of -1 matches no key, so an intent without a type does nothing.
        int type = intent.getIntExtra("extra_guide_type", -1);
        if ("com.quabevik.aqua.launcher.ACTION_SHOW_OVERLAY_GUIDE".equals(action)) {
            showGuide(type);
        } else if ("com.quabevik.aqua.launcher.ACTION_DISMISS_OVERLAY_GUIDE".equals(action)) {
            dismissGuide(type);
        }
    }

    private void showGuide(int type) {
        OverlayGuide guide = guides.get(type);
        if (guide != null) {
            guide.show();
        }
    }

    private void dismissGuide(int type) {
        OverlayGuide guide = guides.get(type);
        if (guide != null) {
            guide.hide();
        }
    }

    private void dismissAll() {
        for (OverlayGuide i : guides.values()) {
            i.hide();
        }
    }

    @Override
    public void onDismissed() {
        boolean noneShown = true;
        for (OverlayGuide guide : guides.values()) {
            if (guide.isShowing()) {
                noneShown = false;
                break;
            }
        }

        if (noneShown) {
            stopSelf();
        }
    }

    private class CloseDialogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason)) {
                    // When the launcher is not the default home, the home key hides only types 2
                    // and 3, leaving the default-home guide (type 1) on screen.
                    if (!LauncherUtils.isDefaultLauncher(context)) {
                        dismissGuide(2);
                        dismissGuide(3);
                    } else {
                        dismissAll();
                    }
                } else if ("recentapps".equals(reason) || "lock".equals(reason) || "assist".equals(reason)) {
                    dismissAll();
                }
            }
        }
    }
}
