/*
 * Declares what a push component must provide to the launcher: recording access times, starting
 * registration with optional force, taking message and registration results, and a listener for
 * pushes that arrive.
 */
package com.quabevik.aqua.launcher.push;

import android.content.Context;

public interface LauncherStartupHelper {
    void markServiceAccessed();
    void markLauncherAccessed();

    void register(Context context);
    void register(Context context, boolean force);

    void onMessageReceived(String openUrl, String notificationId);
    void onServiceRegistered(String registrationId, boolean reRegister);
    void onServiceUnregistered();

    public interface PushMessageListener {
        void onPushReceived(String openUrl, String notificationId);
    }
}
