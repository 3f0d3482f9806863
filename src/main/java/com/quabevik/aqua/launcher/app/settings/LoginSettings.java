/*
 * Shows the login preference screen by inflating settings_login in onCreate, with no listeners or
 * state of its own.
 */
package com.quabevik.aqua.launcher.app.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.quabevik.aqua.launcher.libcore.R;

/**
 * Display Preferences for settings.
 */
public final class LoginSettings extends PreferenceFragment {
    private static final String TAG = "LoginSettings";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_login);
    }
}
