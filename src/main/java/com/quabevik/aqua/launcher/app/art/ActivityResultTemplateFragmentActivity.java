/*
 * Fragment activity that hands result-based launches to an ActivityResultDelegate and forwards
 * each onActivityResult to it, so callbacks registered through startActivityForResultTemplate are
 * invoked. On every onStart it sends the user to the permission-grant screen and finishes itself
 * if any required permission is missing.
 */
package com.quabevik.aqua.launcher.app.art;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.quabevik.aqua.launcher.app.MustHavePermissionGrantActivity;
import com.quabevik.aqua.launcher.util.PermissionUtils;

public class ActivityResultTemplateFragmentActivity extends FragmentActivity implements TemplateActivity {

	private ActivityResultDelegate templateDelegate = new ActivityResultDelegate(this);
	
	@Override
	protected void onStart() {
		super.onStart();
		checkPermissions();
	}
	
	// Leaves for the permission screen while required permissions are missing
	private void checkPermissions() {
		if (!PermissionUtils.hasAllPermissions(this)) {
			MustHavePermissionGrantActivity.start(this);
			finish();
		}
	}

	@Override
	public ActivityResultHandle startActivityForResultTemplate(Intent it, int requestCode, ActivityResultCallback callback) {
		return templateDelegate.startActivityForResultTemplate(it, requestCode, callback);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The delegate receives the result after the superclass has handled it.
		templateDelegate.dispatchActivityResult(requestCode, resultCode, data);
	}

}
