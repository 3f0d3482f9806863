/*
 * Contract for a push messaging service: registering with the service, delivering received
 * messages to listeners, and updating launcher and server access times.
 */
package com.quabevik.aqua.launcher.pushservice;

import android.content.Context;

public interface PushService {

    void onMessage(String intentUriString, String notificationId);

    interface OnMessageReceivedListener {
        void onMessageReceived(String intentUriString, String notificationId);
    }

    void addMessageReceivedListener(OnMessageReceivedListener l);
    void removeMessageReceivedListener(OnMessageReceivedListener l);

    void register(Context context, boolean forceUpdate);
    void register(Context context);
    void onServiceRegistered(String pushServiceId, boolean forceUpdate);
    void onServiceUnregistered();

    void updateLauncherAccessTime();
    void updateHomepackbuzzAccessTime();
}
