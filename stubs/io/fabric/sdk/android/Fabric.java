// A stand-in for Fabric, the kit host of Crashlytics: starting it with kits does nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    /**
     * Unlike Fabric's with, this returns nothing and starts no kits.
     */
    public static void with(Context context, Object... kits) {
    }
}
