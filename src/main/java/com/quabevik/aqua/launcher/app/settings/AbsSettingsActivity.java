/*
 * Abstract settings base over ActivityResultTemplateActivity. It routes every ActionBarDelegate
 * call to an ActionBarController bound to itself and sets up the template once super.onCreate has
 * returned.
 */
package com.quabevik.aqua.launcher.app.settings;

import android.os.Bundle;
import android.view.View;

import com.quabevik.aqua.launcher.app.art.ActivityResultTemplateActivity;

public abstract class AbsSettingsActivity extends ActivityResultTemplateActivity implements ActionBarDelegate {

	private ActionBarDelegate delegate;

	public AbsSettingsActivity() {
		// Built at construction time, so the delegate is in place before onCreate runs.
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
