/*
 * Forwards result-based launches and their returned results to one ActivityResultTemplateImpl
 * built around this activity, so a request started here is answered through the same delegate.
 */
package com.quabevik.aqua.launcher.app.art;

import android.content.Intent;
import android.preference.PreferenceActivity;

public class ActivityResultTemplatePreferenceActivity extends PreferenceActivity implements ActivityResultTemplate {
	
	private ActivityResultTemplateImpl templateDelegate;

	public ActivityResultTemplatePreferenceActivity() {
		templateDelegate = new ActivityResultTemplateImpl(this);
	}
	
	@Override
	public PendingActivityResult startActivityForResultTemplate(Intent intent, int requestCode, ActivityResultCallback helper) {
		return templateDelegate.startActivityForResultTemplate(intent, requestCode, helper);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    templateDelegate.onActivityResult(requestCode, resultCode, data);
	    
		// super를 호출하지 않는다.
	}
	
	@Override
	protected boolean isValidFragment(String fragmentName) {
		// Returns true for every fragment name, so any fragment class may be shown by this
		// preference screen.
		return true;
	}

}
