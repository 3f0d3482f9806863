/*
 * Reads, toggles and watches the system auto-rotate setting, where 1 means on and anything else
 * off. The enabled field caches the last known state. The observer compares it with the current
 * value and notifies the listener only on an actual change. Change events arrive only between
 * registerObserver and unregisterObserver. toggleRotation writes the inverse value and reports a
 * SecurityException to the listener from API 23 on.
 */
package com.quabevik.aqua.launcher.app.floating.toggle;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

public class AutoRotationManager {
    private ContentResolver resolver;
    private RotationObserver observer;
    private RotationListener listener;
    private boolean enabled;

    public AutoRotationManager(Context context) {
        // A Handler built with no arguments binds to the constructing thread's Looper. That thread
        // must have one, and onChange runs on it.
        observer = new RotationObserver(new Handler());

        resolver = context.getContentResolver();
        // This is a snapshot at construction time. A change made before registration is still
        // caught, because the next onChange compares against this value.
        enabled = isRotationEnabled();
    }

    public void setListener(RotationListener listener) {
        this.listener = listener;
    }

    public void registerObserver() {
        try {
            // Registration failures are swallowed, which leaves the listener silent with no other
            // signal.
            resolver.registerContentObserver(Settings.System
                    .getUriFor(Settings.System.ACCELEROMETER_ROTATION), true,
                    observer);
        } catch (Exception e) {
            // nop
        }
    }

    public void unregisterObserver() {
        if (resolver != null) {
            try {
                resolver.unregisterContentObserver(observer);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                // NOP
            }
        }
    }

    public void toggleRotation() {
        if (resolver != null) {
            try {
                // No listener call happens here. onRotationChanged arrives later through the
                // observer, once the write lands.
                Settings.System.putInt(
                        resolver,
                        Settings.System.ACCELEROMETER_ROTATION,
                        isRotationEnabled() ? 0 : 1);
            } catch (SecurityException e) {
                // SDK_INT above LOLLIPOP_MR1 means API 23 or later. On older versions the
                // exception is swallowed silently.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && listener != null) listener.onWriteFailed();
            }
        }
    }

    public boolean isRotationEnabled() {
        // A missing setting defaults to 0, so it reads as off, as does a null resolver.
        return resolver != null ? (Settings.System.getInt(resolver,
            Settings.System.ACCELEROMETER_ROTATION, 0) == 1) : false;
    }

    public class RotationObserver extends ContentObserver {
        public RotationObserver(Handler handler) {
            super(handler);
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            // The value only has two states and differs here, so negating the cache matches the
            // new reading. Repeated notifications with no real change fire nothing.
            if (enabled != isRotationEnabled()) {
                enabled = !enabled;
                if (listener != null) {
                    listener.onRotationChanged(enabled);
                }
            }
            super.onChange(selfChange);
        }
    }

    public interface RotationListener {
        void onWriteFailed();
        void onRotationChanged(boolean enabled);
    }
}
