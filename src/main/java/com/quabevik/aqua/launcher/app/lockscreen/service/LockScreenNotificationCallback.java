/*
 * Callbacks for posted and removed notifications, each passed as an Object.
 */
package com.quabevik.aqua.launcher.app.lockscreen.service;

public interface LockScreenNotificationCallback {

    void onPosted(Object sbn);
    void onRemoved(Object sbn);
}
