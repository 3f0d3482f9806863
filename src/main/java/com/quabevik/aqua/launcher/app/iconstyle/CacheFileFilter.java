/*
 * Cache policy that, when given a non-empty style id, accepts only the resolved style's directory
 * under the icon style root, and otherwise defers to DefaultCachePolicy.
 */
package com.quabevik.aqua.launcher.app.iconstyle;

import android.content.Context;
import android.text.TextUtils;

import com.quabevik.aqua.launcher.app.myicon.MyIconUtils;
import com.quabevik.aqua.launcher.util.cache.DefaultCachePolicy;

import java.io.File;

public class CacheFileFilter extends DefaultCachePolicy {

    private String cachedPath;
    private String styleId;
    private Context context;

    public CacheFileFilter(Context context, String styleId) {
        this.context = context;
        this.styleId = styleId;
        prepare();
    }

    @Override
    public void prepare() {
        try {
            // An empty or null id, or any failure while resolving, leaves cachedPath null, so
            // accept falls back to the inherited rule.
            if (!TextUtils.isEmpty(styleId)) {
                String resolvedStyleId = MyIconUtils.getIconStyleId(styleId);
                File styleDir = IconStyleCache.getStyleDirById(context, resolvedStyleId);
                cachedPath = styleDir.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean accept(File dir) {
        if (!TextUtils.isEmpty(cachedPath))
            return dir.getAbsolutePath().equals(cachedPath);
        else
            return super.accept(dir);
    }
}
