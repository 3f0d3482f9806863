/*
 * Builds an explicit Intent for HelpActivity with the boolean extra event_from_help_noti set to
 * true; a new Intent is made on every call.
 */
package com.quabevik.aqua.launcher.app.popupmenu;

import android.content.Context;
import android.content.Intent;

import com.quabevik.aqua.launcher.app.feature.IntentFactory;
import com.quabevik.aqua.launcher.app.settings.HelpActivity;

public class HelpNotificationIntentFactory implements IntentFactory {

	@Override
	public Intent createHelpIntent(Context context) {
		Intent intent = new Intent(context, HelpActivity.class);
		intent.putExtra("event_from_help_noti", true);
		return intent;
	}

}
