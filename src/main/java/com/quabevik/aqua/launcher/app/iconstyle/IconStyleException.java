/*
 * AsyncIconDrawable variant with placeholder resource 0, errors passed through unchanged and a
 * no-op load-error handler; the one-argument constructor enables the loader.
 */
package com.quabevik.aqua.launcher.app.iconstyle;

import com.quabevik.aqua.launcher.view.AsyncIconDrawable;

public class IconStyleException extends AsyncIconDrawable {
    public IconStyleException(String iconRepositoryUri) {
        this(iconRepositoryUri, true);
    }

    public IconStyleException(String iconRepositoryUri, boolean loaderEnabled) {
        super(iconRepositoryUri, loaderEnabled);
    }

    @Override
    protected int getPlaceholderResId() {
        return 0;
    }

    @Override
    protected Throwable resolveError(Throwable e) {
        return e;
    }

    @Override
    protected void onLoadError(Throwable e) {
    }
}
