package com.quabevik.aqua.launcher.app.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Plain activity that delegates each ActionBarDelegate method to an ActionBarController built on
 * itself. The template is initialised right after super.onCreate.
 */
public class AbsHelpActivity extends Activity implements ActionBarDelegate {

	private ActionBarDelegate delegate;

	public AbsHelpActivity() {
		// Created in the constructor, so the delegate already exists when onCreate or any setter
		// runs.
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
