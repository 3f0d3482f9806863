/*
 * Builds a new intent on each call that opens HelpActivity, with the boolean extra
 * "event_from_help_noti" set to true for the notification help page.
 */
package com.quabevik.aqua.launcher.app.controller.impl;

import android.content.Context;
import android.content.Intent;

import com.quabevik.aqua.launcher.app.controller.IntentController;
import com.quabevik.aqua.launcher.app.settings.HelpActivity;

public class DefaultIntentController implements IntentController {
    @Override
    public Intent createNotificationHelpPageIntent(Context context) {
        Intent intent = new Intent(context, HelpActivity.class);
        intent.putExtra("event_from_help_noti",true);
        return intent;
    }
}
