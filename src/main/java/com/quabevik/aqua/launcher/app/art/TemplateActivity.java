/*
 * Launches an intent for a result and reports it to the callback.
 */
package com.quabevik.aqua.launcher.app.art;

import android.content.Intent;

public interface TemplateActivity {

    ActivityResultHandle startActivityForResultTemplate(Intent it, int requestCode, ActivityResultCallback callback);
}
