package com.quabevik.aqua.launcher.app.lockscreen.view.security;

/**
 * Receives unlock and password input events from lock screen security views.
 */
public interface LSPasswordListener {
    void onUnlocked();

    void onPasswordEntered();

    // called when a password key is input
    void onPasswordInput(int passCode);
}
