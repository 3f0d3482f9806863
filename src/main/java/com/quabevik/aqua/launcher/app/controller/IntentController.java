/*
 * Declares one factory for the intent that opens the notification help page.
 */
package com.quabevik.aqua.launcher.app.controller;

import android.content.Context;
import android.content.Intent;

public interface IntentController {

    Intent createNotificationHelpPageIntent(Context context);

}
