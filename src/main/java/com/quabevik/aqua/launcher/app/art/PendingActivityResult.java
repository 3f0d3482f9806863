/*
 * Handle to a launched activity whose finish closes that activity.
 */
package com.quabevik.aqua.launcher.app.art;

public interface PendingActivityResult extends ActivityResultHandle {
    void finish();
}
