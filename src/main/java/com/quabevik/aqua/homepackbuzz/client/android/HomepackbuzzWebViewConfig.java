/*
 * Stores a single on/off flag for web contents debugging in the app's private shared preferences,
 * which are reached through the Context given at construction.
 */
package com.quabevik.aqua.homepackbuzz.client.android;

import android.content.Context;
import android.content.SharedPreferences;

public class HomepackbuzzWebViewConfig {

    private final static String PREFERENCE_NAME = "homepackbuzz_webview_config";

    private final static String KEY_FOR_WEB_CONTENTS_DEBUGGING = "web_contents_debugging";

    private Context context;

    public HomepackbuzzWebViewConfig(Context context) {
        this.context = context;
    }

    public void setWebContentsDebuggingEnabled(boolean enabled) {
        // apply() writes to disk in the background and does not report failure.
        getPrefs().edit().putBoolean(KEY_FOR_WEB_CONTENTS_DEBUGGING, enabled).apply();
    }

    public boolean isWebContentsDebuggingEnabled() {
        // Returns false until the setter has stored a value.
        return getPrefs().getBoolean(KEY_FOR_WEB_CONTENTS_DEBUGGING, false);
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

}
