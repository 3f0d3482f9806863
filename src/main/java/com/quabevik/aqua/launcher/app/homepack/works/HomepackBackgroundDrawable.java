/*
 * Renders a wallpaper bitmap into a new width × height ARGB bitmap and exposes it as an Icon
 * drawable with a long tag. The image is scaled to cover the screen, shifted horizontally by an
 * offset derived from a ratio, and centred vertically.
 */
package com.quabevik.aqua.launcher.app.homepack.works;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.quabevik.aqua.launcher.app.homepack.WorkspaceCapture;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.view.ScaledBitmapDrawable;

public class HomepackBackgroundDrawable implements Icon {
    public static interface IconFactory {
        public HomepackBackgroundDrawable create(Bitmap bitmap, float offset);
    }

    private Bitmap bitmap;
    private Drawable drawable;
    private long tag;

    public HomepackBackgroundDrawable(Bitmap bitmap, int width, int height, int screenWidth, int screenHeight, float offsetXRatio) {
        // Takes the larger ratio so both axes cover the screen. Example: a 1000x500 bitmap on a
        // 1080x1920 screen gives max(1.08, 3.84) = 3.84, which scales it to 3840x1920.
        float scale = Math.max((float) screenWidth / bitmap.getWidth(), (float) screenHeight / bitmap.getHeight());
        
        this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(this.bitmap);
        
        int scaledWidth = (int) ((float) bitmap.getWidth() * scale);
        int scaledHeight = (int) ((float) bitmap.getHeight() * scale);
        
        int offsetX = WorkspaceCapture.computeWallpaperOffset(offsetXRatio, scaledWidth, width);
        int offsetY = 0;
        
        Rect rect = new Rect(0, 0, scaledWidth, scaledHeight);
        // Centres the image vertically; the horizontal shift comes from the canvas translate
        // instead.
        rect.offset(0, (height - scaledHeight) / 2);

        Paint bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);
        canvas.translate(-offsetX, -offsetY);
        canvas.drawBitmap(bitmap, null, rect, bitmapPaint);
        // Undoes the translate before the canvas is detached from the bitmap on the next line.
        canvas.translate(offsetX, offsetY);
        canvas.setBitmap(null);
        
        drawable = new ScaledBitmapDrawable(this.bitmap);
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public long getTag() {
        return tag;
    }
    
    public void setTag(long tag) {
        this.tag = tag;
    }
}
