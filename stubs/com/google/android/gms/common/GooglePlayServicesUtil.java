// A stand-in for Google Play services' availability check: this host has no Play services,
// so it answers SERVICE_MISSING, as the library does on a device without them.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

    /** ConnectionResult.SUCCESS. */
    static final int SUCCESS = 0;
    /** ConnectionResult.SERVICE_MISSING. */
    static final int SERVICE_MISSING = 1;

    public static int isGooglePlayServicesAvailable(Context context) {
        return SERVICE_MISSING;
    }
}
