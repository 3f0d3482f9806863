// A stand-in for the Crashlytics crash reporting kit: no reports are collected or sent;
// every call is accepted and dropped, as on a build without a reporting backend.
package com.crashlytics.android;

public class Crashlytics {

    public Crashlytics() {
    }

    public static void setString(String key, String value) {
    }

    public static void setUserIdentifier(String identifier) {
    }

    public static void log(String message) {
    }

    public static void logException(Throwable throwable) {
    }
}
