/*
 * Preference activity that passes each SettingsView call to a SettingsDelegate built around
 * itself, and has the delegate set up the settings screen during onCreate.
 */
package com.quabevik.aqua.launcher.app.settings;

import android.os.Bundle;
import android.view.View;

import com.quabevik.aqua.launcher.app.art.ActivityResultTemplatePreferenceActivity;

public class AbsSettingsPreferenceActivity extends ActivityResultTemplatePreferenceActivity implements SettingsView {
	private SettingsView delegate;
	
	public AbsSettingsPreferenceActivity() {
		// Built in the constructor so the delegate already exists when onCreate reaches
		// initSettings.
		delegate = new SettingsDelegate(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs only after the superclass onCreate has finished.
		initSettings();
	}

	@Override
	public void initSettings() {
		delegate.initSettings();
	}

	@Override
	public void setTitleResource(int resId) {
		delegate.setTitleResource(resId);
	}

	@Override
	public void setCustomWidget(View customWidget) {
		delegate.setCustomWidget(customWidget);
	}

	@Override
	public void setSummaryResource(int resId) {
		delegate.setSummaryResource(resId);
	}

	@Override
	public void setHeaderText(CharSequence text) {
		delegate.setHeaderText(text);
	}
}
