/*
 * Fragment-based settings base that forwards all ActionBarDelegate calls to an ActionBarController
 * wrapping this activity. initTemplate runs as soon as super.onCreate finishes.
 */
package com.quabevik.aqua.launcher.app.settings;

import android.os.Bundle;
import android.view.View;

import com.quabevik.aqua.launcher.app.art.ActivityResultTemplateFragmentActivity;

public class AbsSettingsFragmentActivity extends ActivityResultTemplateFragmentActivity implements ActionBarDelegate {

	private ActionBarDelegate delegate;

	public AbsSettingsFragmentActivity() {
		// Assigned in the constructor, so every forwarding method can use it from the first
		// lifecycle callback on.
		delegate = new ActionBarController(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTemplate();
	}
	
	@Override
	public void initTemplate() {
		delegate.initTemplate();
	}

	@Override
	public void setTitleResId(int resId) {
		delegate.setTitleResId(resId);
	}

	@Override
	public void setCustomWidget(View view) {
		delegate.setCustomWidget(view);
	}

	@Override
	public void setActionResId(int resId) {
		delegate.setActionResId(resId);
	}
	
	@Override
	public void setTitleText(CharSequence title) {
		delegate.setTitleText(title);
	}
}
