/*
 * Checked exception whose four constructors forward any mix of message and cause to Exception;
 * unlike the unchecked types beside it, callers must catch it or declare it in throws.
 */
package com.quabevik.aqua.launcher.app.error;

public class InvalidTimeDeterminateDataFileException extends Exception {
    private static final long serialVersionUID = 1L;

    public InvalidTimeDeterminateDataFileException() {
        super();
    }

    public InvalidTimeDeterminateDataFileException(String msg) {
        super(msg);
    }

    public InvalidTimeDeterminateDataFileException(String msg, Throwable throwable) {
        super(msg, throwable);
    }

    public InvalidTimeDeterminateDataFileException(Throwable throwable) {
        super(throwable);
    }

}
