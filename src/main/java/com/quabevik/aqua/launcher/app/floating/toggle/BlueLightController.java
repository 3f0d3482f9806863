/*
 * Lets the floating menu switch the blue light filter and hear about its state. toggle starts
 * DetectService and then flips the stored filter setting. start registers for the app's blue-light
 * state broadcast, and each broadcast that arrives reports the current setting to the listener;
 * stop removes that registration.
 */
package com.quabevik.aqua.launcher.app.floating.toggle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quabevik.aqua.launcher.analytics.AnalyticsEvents;
import com.quabevik.aqua.launcher.app.bluellightfilter.BlueLightFilterPrefs;
import com.quabevik.aqua.launcher.app.detect.DetectService;

public class BlueLightController {

    private BlueLightListener listener;
    private Context context;

    public BlueLightController(Context context) {
        this.context = context;
    }

    public void setListener(BlueLightListener listener) {
        this.listener = listener;
    }

    public void start() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.quabevik.aqua.launcher.BLUE_LIGHT_STATE_CHANGED");

            // Any failure to register is swallowed, which leaves the listener without updates.
            context.registerReceiver(receiver, intentFilter);
        } catch (Exception e) {}
    }

    public void stop() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so call
        // this only after a successful start.
        context.unregisterReceiver(receiver);
    }

    /**
     * The listener is not called here; it learns the new state only through the broadcast
     * receiver.
     */
    public void toggle() {
        context.startService(new Intent(context, DetectService.class));

        boolean enabled = !BlueLightFilterPrefs.filterShow.get(context);
        BlueLightFilterPrefs.filterShow.set(context, enabled);

        // Only switching the filter on is logged.
        if (enabled) {
            AnalyticsEvents.BlueLightBlockEvents.logBlock("floating.menu");
        }
    }

    public boolean isEnabled() {
        return BlueLightFilterPrefs.filterShow.get(context);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (listener != null)
                listener.onStateChanged(isEnabled());
        }
    };

    public interface BlueLightListener {
        void onStateChanged(boolean enabled);
    }
}
