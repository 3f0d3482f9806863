/*
 * Checked exception that callers must catch or declare; each constructor hands its message, its
 * cause, or both straight to Exception.
 */
package com.quabevik.aqua.launcher.app.themewizard.exception;

public class LocalMyIconCreationException  extends Exception {
    public LocalMyIconCreationException(String detailMessage) {
        super(detailMessage);
    }

    public LocalMyIconCreationException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public LocalMyIconCreationException(Throwable throwable) {
        super(throwable);
    }
}
