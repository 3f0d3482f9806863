package com.quabevik.aqua.launcher.app.art;

import android.app.Activity;
import android.content.Intent;

/**
 * Activity that hands startActivityForResultTemplate calls to an ActivityResultTemplateImpl, which
 * runs the callback registered for each request code. It serves both result-template interfaces,
 * so code holding it as an ActivityResultTemplate or as a TemplateActivity can start activities
 * for results through it.
 */
public class ActivityResultTemplateActivity extends Activity implements ActivityResultTemplate, TemplateActivity {

	/**
	 * One impl for each activity instance. It holds this activity to start requests from.
	 */
	private ActivityResultTemplateImpl templateImpl = new ActivityResultTemplateImpl(this);

	@Override
	public PendingActivityResult startActivityForResultTemplate(Intent intent, int requestCode, ActivityResultCallback callback) {
		return templateImpl.startActivityForResultTemplate(intent, requestCode, callback);
	}

	/**
	 * super is not called. Activity's own onActivityResult does nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the template. A request code with no registered callback is
		// dropped.
		templateImpl.onActivityResult(requestCode, resultCode, data);
	}

}
