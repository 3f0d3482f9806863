// A stand-in for the old GCM client library's GCMBroadcastReceiver, the receiver an app declares
// for GCM's RECEIVE and REGISTRATION broadcasts: as the library does, it hands each intent to the
// app's GCMIntentService (the application package's ".GCMIntentService").
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The service is started without the wake lock that the GCM library holds while it runs.
        context.startService(new Intent(intent).setClassName(context, context.getPackageName() + ".GCMIntentService"));
    }
}
