// A stand-in for Play services' "repairable" exception (declared by AdvertisingIdClient;
// never thrown here, as Play services are missing rather than outdated).
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {

    public GooglePlayServicesRepairableException(String message) {
        super(message);
    }
}
