/*
 * Builds the intent that opens help for a context.
 */
package com.quabevik.aqua.launcher.app.feature;

import android.content.Context;
import android.content.Intent;

public interface IntentFactory {

    Intent createHelpIntent(Context context);
}
