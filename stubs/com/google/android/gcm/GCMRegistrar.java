// A stand-in for the old GCM client library's GCMRegistrar: this host has no Google services
// framework, so checkDevice throws UnsupportedOperationException, as the library does on such
// a device; no registration id is ever held ("").
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

    private GCMRegistrar() {
    }

    public static void checkDevice(Context context) {
        throw new UnsupportedOperationException("Device does not have package com.google.android.gsf");
    }

    /**
     * This checks nothing. The GCM library throws IllegalStateException when the manifest lacks
     * what GCM needs.
     */
    public static void checkManifest(Context context) {
    }

    public static String getRegistrationId(Context context) {
        return "";
    }

    public static void register(Context context, String... senderIds) {
    }

    public static void unregister(Context context) {
    }
}
