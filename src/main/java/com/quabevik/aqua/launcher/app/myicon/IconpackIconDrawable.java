/*
 * Resource-backed drawable for icon pack URIs that only swaps its error image for the icon-pack
 * error drawable.
 */
package com.quabevik.aqua.launcher.app.myicon;

import com.quabevik.aqua.launcher.libcore.R;

public class IconpackIconDrawable extends ResIconDrawable {

    public IconpackIconDrawable(String uri, boolean useAsyncLoadingLocalFlag) {
        super(uri, useAsyncLoadingLocalFlag);
    }

    public IconpackIconDrawable(String uri) {
        super(uri);
    }

    @Override
    protected int getErrorDrawableResId() {
        return R.drawable.ic_iconpack_error;
    }
}
