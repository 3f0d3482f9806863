/*
 * Keeps the battery readout current: show registers a receiver for battery broadcasts and reads
 * the state the registration returns, each later broadcast refreshes level and charging, and
 * update builds the text from them and the two switches. hide unregisters, so broadcasts arrive
 * only while the view is shown, and registered keeps show from registering twice and hide from
 * unregistering twice.
 */
package com.quabevik.aqua.launcher.app.lockscreen.view.child;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.lockscreen.prefs.LockScreenPrefs;
import com.quabevik.aqua.launcher.resources.ResourceIds;

/**
 * Lock screen battery state: the level in percent (LockScreenPrefs.batteryTextEnabled) and a
 * charging mark (LockScreenPrefs.batteryImageEnabled). Named "LSBatteryView" by the lock screen's
 * child maps.
 */
public class LSBatteryView extends TextView implements LSChildView {

    /**
     * -1 means no level is known yet; update then leaves out the percentage.
     */
    private int level = -1;
    private boolean charging = false;
    private boolean registered = false;

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            readBattery(intent);
            update();
        }
    };

    public LSBatteryView(Context context) {
        this(context, null);
    }

    public LSBatteryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LSBatteryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isFeatureEnabled() {
        return LockScreenPrefs.batteryTextEnabled.getValue(getContext()) || LockScreenPrefs.batteryImageEnabled.getValue(getContext());
    }

    @Override
    public void show() {
        if (!registered) {
            // The sticky broadcast gives the current state at once.
            readBattery(getContext().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
            registered = true;
        }
        update();
        setVisibility(VISIBLE);
    }

    @Override
    public void refresh() {
        update();
    }

    @Override
    public void hide() {
        if (registered) {
            getContext().unregisterReceiver(batteryReceiver);
            registered = false;
        }
        setVisibility(INVISIBLE);
    }

    @Override
    public void update() {
        // With both switches off, or nothing known, the text ends up empty while the view itself
        // stays visible.
        StringBuilder text = new StringBuilder();
        if (LockScreenPrefs.batteryImageEnabled.getValue(getContext()) && charging)
            text.append(getContext().getString(ResourceIds.StringIds.ls_battery_charging)).append(' ');
        if (LockScreenPrefs.batteryTextEnabled.getValue(getContext()) && level >= 0)
            text.append(level).append('%');
        setText(text);
    }

    private void readBattery(Intent intent) {
        // registerReceiver returns null when no battery state has been broadcast yet; the previous
        // values then stay.
        if (intent == null)
            return;
        int rawLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Scaled to percent with integer division, e.g. raw 45 of scale 50 gives 90; a missing
        // level or a scale of 0 or below gives -1 instead of dividing by zero.
        level = rawLevel >= 0 && scale > 0 ? rawLevel * 100 / scale : -1;
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full status also counts as charging, so the charging mark stays on once the battery
        // reaches full.
        charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }
}
