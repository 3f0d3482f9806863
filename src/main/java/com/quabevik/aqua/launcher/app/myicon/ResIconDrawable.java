/*
 * Resizable icon drawable for resource icon URIs that shows a fixed error drawable when loading
 * fails. The error callback does nothing, and handleNoResult passes the throwable through
 * unchanged.
 */
package com.quabevik.aqua.launcher.app.myicon;

import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.view.ResizableIconDrawable;

public class ResIconDrawable extends ResizableIconDrawable {


    public ResIconDrawable(String iconUri) {
        super(iconUri);
    }

    public ResIconDrawable(String iconUri, boolean sync) {
        super(iconUri, sync);
    }

    @Override
    protected int getErrorDrawableResId() {
        return R.drawable.ic_resicon_error;
    }

    @Override
    protected void onErrorOccurred(Throwable throwable) {
    }

    @Override
    protected Throwable handleNoResult(Throwable throwable) {
        return throwable;
    }
}
