package com.quabevik.aqua.launcher.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quabevik.aqua.launcher.LauncherActivity;
import com.quabevik.aqua.launcher.util.PermissionUtils;

/**
 * The app's icon in the app list (MAIN/LAUNCHER) and the target of restartEntryPoint. It shows
 * no screen: while a required permission is missing it goes to the permission gate, otherwise to
 * the home screen, and finishes either way.
 */
public class EntryPointActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Checked on every launch, so a permission revoked later sends the user back to the gate.
		if (!PermissionUtils.hasAllPermissions(this)) {
			MustHavePermissionGrantActivity.start(this);
		} else {
			Intent intent = new Intent(this, LauncherActivity.class);
			// CLEAR_TOP takes away any activities above an existing home screen in its task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		// No transition animation, since this activity shows nothing.
		overridePendingTransition(0, 0);
		// The activity finishes in both branches, so Back never returns to it.
		finish();
	}
}
