/*
 * Starts an activity for a result and routes its outcome to a callback.
 */
package com.quabevik.aqua.launcher.app.art;

import android.content.Intent;

public interface ActivityResultTemplate {
    PendingActivityResult startActivityForResultTemplate(Intent intent, int requestCode, ActivityResultCallback callback);
}
