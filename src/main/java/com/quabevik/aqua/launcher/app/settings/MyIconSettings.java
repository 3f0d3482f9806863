/*
 * Shows the icon preference screen by inflating settings_myicon in onCreate, adding no listeners
 * or state.
 */
package com.quabevik.aqua.launcher.app.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.quabevik.aqua.launcher.libcore.R;

public final class MyIconSettings extends PreferenceFragment {
    private static final String TAG = "MyIconSettings";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_myicon);
    }
}
