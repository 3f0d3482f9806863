/*
 * Asks OverlayGuideService to show the guide for the given type key; the service does nothing for
 * types it has no guide for.
 */
package com.quabevik.aqua.launcher.app.guide;

import android.content.Context;
import android.content.Intent;

public class GuideStarter {

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, OverlayGuideService.class);
        intent.setAction("com.quabevik.aqua.launcher.ACTION_SHOW_OVERLAY_GUIDE");
        intent.putExtra("extra_guide_type", type);
        context.startService(intent);
    }
}
