/*
 * Checked exception, so every method that throws it must declare it and every caller must catch or
 * declare it; constructors forward message and cause to Exception.
 */
package com.quabevik.aqua.launcher.app.error;

public class InvalidScreenEffectDataException extends Exception {
    private static final long serialVersionUID = 1L;

    public InvalidScreenEffectDataException() {
        super();
    }

    public InvalidScreenEffectDataException(String msg) {
        super(msg);
    }

    public InvalidScreenEffectDataException(String msg, Throwable throwable) {
        super(msg, throwable);
    }

    public InvalidScreenEffectDataException(Throwable throwable) {
        super(throwable);
    }
}
