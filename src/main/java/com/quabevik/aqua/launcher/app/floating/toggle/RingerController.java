/*
 * Cycles the phone's ringer mode and reports mode changes. cycleRingerMode steps through silent,
 * normal and vibrate using AudioManager. start registers for the system's ringer-mode-changed
 * broadcast, so the listener hears the new mode whether this class or something else changed it;
 * stop removes that registration.
 */
package com.quabevik.aqua.launcher.app.floating.toggle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

public class RingerController {
    private AudioManager audioManager;
    private RingerListener listener;
    private Context context;

    public RingerController(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void setListener(RingerListener listener) {
        this.listener = listener;
    }

    public void start() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);

            // Registration failures are swallowed, and the listener then gets no updates.
            context.registerReceiver(receiver, intentFilter);
        } catch (Exception e) {}
    }

    public void stop() {
        // Call only after a successful start, because unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        context.unregisterReceiver(receiver);
    }

    public void cycleRingerMode() {
        if (audioManager != null) {
            int ringerMode = getRingerMode();
            // The order is silent to normal to vibrate and back to silent, so NORMAL becomes
            // VIBRATE. Any other value leaves the mode unchanged.
            switch (ringerMode) {
                case AudioManager.RINGER_MODE_SILENT:
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    break;
            }
        }
    }

    public int getRingerMode() {
        // Without an AudioManager, the mode reads as normal.
        return audioManager == null ? AudioManager.RINGER_MODE_NORMAL : audioManager.getRingerMode();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the mode from AudioManager rather than from the intent's extras.
            if (listener != null)
                listener.onRingerModeChanged(getRingerMode());
        }
    };

    public interface RingerListener {
        void onRingerModeChanged(int mode);
    }
}
