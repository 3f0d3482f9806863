/*
 * Launches activities for results through a wrapped Activity and routes each result back to the
 * callback registered under its request code. startActivityForResultTemplate stores the callback
 * and a handle in a map before launching. onActivityResult must be fed the host's results; it
 * removes the entry and calls either the OK or the cancelled callback. A later launch with the
 * same request code replaces the earlier entry.
 */
package com.quabevik.aqua.launcher.app.art;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.util.LauncherUtils;

import java.util.HashMap;
import java.util.Map;

public class ActivityResultTemplateImpl implements ActivityResultTemplate {
    private final Activity activity;
    @SuppressLint("UseSparseArrays")
    private Map<Integer, CallbackInfo> callbacks = new HashMap<Integer, CallbackInfo>();

    private static class CallbackInfo {
        ActivityResultCallback callback;
        PendingActivityResult pendingResult;
        CallbackInfo(ActivityResultCallback callback, PendingActivityResult pendingResult) {
            this.callback = callback;
            this.pendingResult = pendingResult;
        }
    }

    public ActivityResultTemplateImpl(Activity activity) {
        this.activity = activity;
    }

    public PendingActivityResult startActivityForResultTemplate(Intent intent, final int requestCode, ActivityResultCallback callback) {
        PendingActivityResult pendingResult = new PendingActivityResult() {
            public void finish() {
                CallbackInfo info = callbacks.get(requestCode);
                // The identity check stops a stale handle from finishing a newer launch that
                // reused its request code.
                if (info != null && info.pendingResult == this) {
                    try {
                        activity.finishActivity(requestCode);
                    } catch (Exception e) {
                    }
                }
            }
        };
        CallbackInfo callbackInfo = new CallbackInfo(callback, pendingResult);
        callbacks.put(requestCode, callbackInfo);

        try {
            activity.startActivityForResult(intent, requestCode);
        } catch(ActivityNotFoundException e) {
            LauncherUtils.showShortToast(activity, R.string.activity_not_found);
            // A missing target activity is reported as cancelled with request code 0 and null
            // data, and the caller gets null instead of a handle.
            callback.onResultCancelled(0, null);
            pendingResult = null;
        }

        return pendingResult;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CallbackInfo callbackInfo = callbacks.remove(requestCode);
        if (callbackInfo != null) {
            ActivityResultCallback callback = callbackInfo.callback;
            // Any result code other than RESULT_CANCELED counts as OK, including custom codes.
            if (resultCode != Activity.RESULT_CANCELED)
                callback.onResultOK(requestCode, resultCode, data);
            else
                callback.onResultCancelled(requestCode, data);
        }
    }
}
