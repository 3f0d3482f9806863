/*
 * Receives an activity result, split into a cancelled and a successful outcome.
 */
package com.quabevik.aqua.launcher.app.art;

import android.content.Intent;

public interface ActivityResultCallback {

    void onResultCancelled(int requestCode, Intent data);
    void onResultOK(int requestCode, int resultCode, Intent data);
}
