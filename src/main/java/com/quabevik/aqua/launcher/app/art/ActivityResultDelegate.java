/*
 * Stores a callback per request code, launches the activity for a result, and routes the later
 * result back to that callback. The owning activity must forward onActivityResult to
 * dispatchActivityResult. Entries are keyed by request code, so a second launch with the same code
 * replaces the earlier callback.
 */
package com.quabevik.aqua.launcher.app.art;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.LauncherUtils;

import java.util.HashMap;
import java.util.Map;

public class ActivityResultDelegate implements TemplateActivity {
	
	private final Activity activity;
    @SuppressLint("UseSparseArrays") private Map<Integer, PendingResult> pendingResults = new HashMap<Integer, PendingResult>();
	
    public ActivityResultDelegate(Activity activity) {
    	this.activity = activity;
	}
	
	@Override
    public ActivityResultHandle startActivityForResultTemplate(Intent it, int requestCode, ActivityResultCallback callback) {
    	ActivityResultHandle handle = new ActivityResultHandle() {};
    	PendingResult pendingResult = new PendingResult(callback, handle);
		pendingResults.put(requestCode, pendingResult);
    	
    	try {
    		activity.startActivityForResult(it, requestCode);
		} catch (ActivityNotFoundException e) {
			// When no activity matches the intent, the user sees a toast and the callback gets an
			// immediate cancel with request code 0 and null data. The caller then receives null
			// instead of a handle.
			LauncherUtils.showLongToast(activity, ResourceIds.StringIds.activity_not_found);
			callback.onResultCancelled(0, null);
			handle = null;
		}

		return handle;
	}

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
    	// Removing the entry means a dispatched result reaches its callback once. Unknown request
    	// codes are ignored.
    	PendingResult pendingResult = pendingResults.remove(requestCode);
    	if (pendingResult != null) {
    		ActivityResultCallback callback = pendingResult.callback;
    		// 0 is Activity.RESULT_CANCELED. Any other code, such as RESULT_OK (-1) or a custom
    		// value, goes to onResultOK.
    		if (resultCode != 0) {
    			callback.onResultOK(requestCode, resultCode, data);
    		} else {
    			callback.onResultCancelled(requestCode, data);
    		}
    	}
	}
    
    private static class PendingResult {
    	ActivityResultCallback callback;
    	ActivityResultHandle resultToken;
    	
		PendingResult(ActivityResultCallback callback, ActivityResultHandle resultToken) {
			this.callback = callback;
			this.resultToken = resultToken;
		}
	}
}
