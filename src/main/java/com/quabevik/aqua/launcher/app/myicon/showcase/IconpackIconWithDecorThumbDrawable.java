/*
 * Renders an icon pack icon once at construction into a bitmap, with its decor layers when the
 * helper draws them. Each later draw just scales that bitmap into the current bounds. The bitmap's
 * longer side is 192 pixels and sets the intrinsic size, and alpha and color filter act through
 * the shared paint.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.quabevik.aqua.launcher.app.myicon.IconDecorLayerRenderData;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.view.IconDecorLayerDrawHelper;
import com.quabevik.aqua.launcher.view.ResizableIconDrawable;

public class IconpackIconWithDecorThumbDrawable extends Drawable {

    private static final int MAX_SIZE = 192;

    private final int[] size = new int[2];
    private final Bitmap renderedBitmap;
    private final Paint paint = new Paint();

    private IconDecorLayerDrawHelper decorLayerDrawhelper = new IconDecorLayerDrawHelper();

    public IconpackIconWithDecorThumbDrawable(Icon.IconPackIcon iconPackIcon, IconDecorLayerRenderData iconDecorLayerRenderData) {
        decorLayerDrawhelper.getIntrinsicSize(iconPackIcon.getDrawable(), iconDecorLayerRenderData, size);

        // Fits the intrinsic size into 192x192 and keeps the aspect ratio: 96x48 gives scale
        // min(2, 4) = 2 and a 192x96 bitmap, and larger icons scale down the same way.
        float scale = Math.min(MAX_SIZE/ (float)size[0], MAX_SIZE / (float)size[1]);
        Rect bounds = new Rect(0, 0, (int)(size[0] * scale), (int)(size[1] * scale));

        renderedBitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(renderedBitmap);
        Drawable drawable = iconPackIcon.getDrawable();

        // The helper reports whether it drew the decor layers; when it did not, the bare drawable
        // is drawn into the same bounds instead.
        boolean decorLayerDrawn = decorLayerDrawhelper.draw(canvas, iconPackIcon.getDrawable(), iconDecorLayerRenderData, bounds, false);
        if (!decorLayerDrawn) {
            // Its async-loading flag is turned off before drawing, because the bitmap is painted
            // only this once.
            if (drawable instanceof ResizableIconDrawable) {
                ((ResizableIconDrawable) drawable).setUseAsyncLoadingLocalFlag(false);
            }
            drawable.setBounds(bounds);
            drawable.draw(canvas);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();

        canvas.drawBitmap(renderedBitmap, null, bounds, paint);
    }

    public Bitmap getBitmap() {
        return renderedBitmap;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getIntrinsicWidth() {
        return renderedBitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return renderedBitmap.getHeight();
    }

}
