package com.quabevik.aqua.launcher;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWallpaperManager;

/**
 * Host stand-in: Robolectric's WallpaperManager keeps the bitmap set on it but answers null to
 * getDrawable(), where a device gives the wallpaper as a drawable. The homepack preview and its
 * panel backgrounds read it that way.
 */
@Implements(WallpaperManager.class)
public class DeviceWallpaper extends ShadowWallpaperManager {
    @Implementation
    protected Drawable getDrawable() {
        // Only the system wallpaper is read. With none set, the result is null, the same as the
        // stock shadow gives.
        Bitmap bitmap = getBitmap(WallpaperManager.FLAG_SYSTEM);
        return bitmap == null ? null : new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bitmap);
    }
}
