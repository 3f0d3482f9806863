/*
 * Checked exception created bare or with a detail message; it has no constructor that accepts a
 * cause.
 */
package com.quabevik.aqua.launcher.app.error;

public class LoadAppWidgetsAdapterRecovered extends Exception {
    private static final long serialVersionUID = 1;

    public LoadAppWidgetsAdapterRecovered() {
        super();
    }

    public LoadAppWidgetsAdapterRecovered(String detailMessage) {
        super(detailMessage);
    }
}
