/*
 * Checked exception built bare or with a detail message, so callers must catch or declare it.
 */
package com.quabevik.aqua.launcher.app.error;

public class TextureLoadException extends Exception{
    private static final long serialVersionUID = 1;

    public TextureLoadException() {
        super();
    }

    public TextureLoadException(String detailMessage) {
        super(detailMessage);
    }
}
