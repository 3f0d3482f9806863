package com.quabevik.aqua.launcher.app.settings;

import android.os.Bundle;
import android.view.View;

/**
 * Abstract list-activity settings base that passes every ActionBarDelegate call to an
 * ActionBarController wrapping itself. The template is set up right after super.onCreate.
 */
public abstract class AbsSettingsListActivity extends ActivityResultTemplateListActivity implements ActionBarDelegate {

	private ActionBarDelegate delegate;

	public AbsSettingsListActivity() {
		// Created during construction, so the delegate is ready before onCreate calls
		// initTemplate.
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
