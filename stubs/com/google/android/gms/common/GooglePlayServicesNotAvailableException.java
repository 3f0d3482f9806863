// A stand-in for Play services' "not available" exception, thrown by the stand-ins when a
// call needs Play services (which this host lacks).
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {

    public final int errorCode;

    public GooglePlayServicesNotAvailableException(int errorCode) {
        this.errorCode = errorCode;
    }
}
