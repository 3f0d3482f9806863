/*
 * Settings screen that only sets the About layout after the base class has run its action bar
 * setup.
 */
package com.quabevik.aqua.launcher.app.settings;

import android.os.Bundle;

import com.quabevik.aqua.launcher.resources.ResourceIds.Layout2;

public class AboutSettingsActivity extends AbsSettingsActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layout2.about_settings_activity);
	}
}
