// A stand-in for Play services' Status: success or a failure code.
package com.google.android.gms.common.api;

public class Status {

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        // Only 0 is success here. Play services also counts negative codes as success.
        return statusCode == 0;
    }
}
