/*
 * Checked exception that wraps a message and a cause for failures while loading the app widgets
 * adapter.
 */
package com.quabevik.aqua.launcher.app.error;

public class LoadAppWidgetsAdapterException extends Exception {
    private static final long serialVersionUID = 1L;

    public LoadAppWidgetsAdapterException() {
    }

    public LoadAppWidgetsAdapterException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
