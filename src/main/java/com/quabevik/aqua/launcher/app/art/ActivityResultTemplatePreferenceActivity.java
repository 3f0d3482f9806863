package com.quabevik.aqua.launcher.app.art;

import android.content.Intent;
import android.preference.PreferenceActivity;

public class ActivityResultTemplatePreferenceActivity extends PreferenceActivity implements ResultTemplateHost {
	
	private ResultTemplateDelegate templateDelegate;

	public ActivityResultTemplatePreferenceActivity() {
		templateDelegate = new ResultTemplateDelegate(this);
	}
	
	@Override
	public ResultTemplateRequest startActivityForResultTemplate(Intent intent, int requestCode, ActivityResultHelper helper) {
		return templateDelegate.startActivityForResultTemplate(intent, requestCode, helper);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    templateDelegate.handleActivityResult(requestCode, resultCode, data);
	    
		// super를 호출하지 않는다.
	}
	
	@Override
	protected boolean isValidFragment(String fragmentName) {
		return true;
	}

}
