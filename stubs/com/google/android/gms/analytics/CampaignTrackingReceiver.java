// A stand-in for Google Analytics' install-referrer receiver: the referrer broadcast is
// accepted and dropped (no analytics backend on this host).
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
