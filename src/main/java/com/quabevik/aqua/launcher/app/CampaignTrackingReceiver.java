/*
 * Handles the Play Store install-referrer broadcast. The referrer extra is parsed, saved to
 * preferences and logged, then handed to the analytics backend, which may also build a campaign
 * intent that is rebroadcast.
 */
package com.quabevik.aqua.launcher.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quabevik.aqua.launcher.app.feature.AnalyticsBackend;
import com.quabevik.aqua.launcher.referrer.ReferrerParser;

public class CampaignTrackingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        // Broadcasts with any other action, or without a referrer extra, are ignored.
        if (!"com.android.vending.INSTALL_REFERRER".equals(intent.getAction()) ||
            referrer == null)
            return;

        ReferrerParser parser = new ReferrerParser();
        referrer = parser.parse(referrer);

        // The referrer is stored before the analytics check, so it is kept even when no backend
        // exists.
        LauncherPrefs.ReferrerPrefs.installReferrer.setValue(context, referrer);

        Log.i("CampaignTrackingReceiver", "referrer received : " + referrer);
        AnalyticsBackend analytics = LauncherApplication.getInstance().getHomepackStore().createAnalyticsController();
        if (analytics != null) {
            Intent campaignIntent = analytics.buildCampaignIntent(context, intent);
            if (campaignIntent != null) {
                context.sendBroadcast(campaignIntent);
            }

            analytics.trackReferrer(context, referrer);
        }
    }
}
