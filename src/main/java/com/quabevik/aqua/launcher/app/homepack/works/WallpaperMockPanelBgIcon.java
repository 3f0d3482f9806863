/*
 * Draws a wallpaper into a bitmap of the given size to serve as a panel background icon. The
 * wallpaper is scaled to cover the desired wallpaper size, centred vertically and shifted
 * horizontally according to the scroll offset. All drawing happens in the constructor, and the
 * getters return the bitmap and a drawable wrapping it.
 */
package com.quabevik.aqua.launcher.app.homepack.works;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.quabevik.aqua.launcher.app.homepack.PanelScreenshotHelper;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.view.FastBitmapDrawable;

public class WallpaperMockPanelBgIcon implements Icon {
    
    public interface WallpaperMockPanelBgIconFactory {
        WallpaperMockPanelBgIcon createMockPanelBgIcon(Bitmap wallpaper, float wallpaperOffset);
    }

    private Drawable drawable;
    private Bitmap bitmap;
    /**
     * Only stored through setId; it stays 0 until set.
     */
    private long id;
    
    public WallpaperMockPanelBgIcon(Bitmap wallpaper, int bitmapWidth, int bitmapHeight,  
            int wallpaperDesireWidth, int wallpaperDesireHeight, float wallpaperOffset) {
         
        float scalex = (float)wallpaperDesireWidth / wallpaper.getWidth();
        float scaley = (float)wallpaperDesireHeight / wallpaper.getHeight();

        // Taking the larger factor makes the scaled wallpaper cover both desired sides. Example: a
        // 1000x800 wallpaper for a 1440x1280 target gives 1.44 and 1.6, so scale is 1.6 and the
        // result is 1600x1280.
        float scale = Math.max(scalex, scaley);
        
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        
        int scaledWidth = (int)(wallpaper.getWidth() * scale);
        int scaledHeight = (int)(wallpaper.getHeight() * scale);
        // Centres vertically: with bitmapHeight 1200 and scaledHeight 1280, diffY is -80 and the
        // image moves up 40, cropping the top and bottom equally.
        int diffY = bitmapHeight - scaledHeight;
        
        int x = PanelScreenshotHelper.getWallpaperTranslationXByOffset(wallpaperOffset, scaledWidth, bitmapWidth);
        int y = 0;
        
        Rect dstRect = new Rect(0, 0, scaledWidth, scaledHeight);
        dstRect.offset(0, diffY / 2);
        
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        
        // Shifting by -x moves the wallpaper left by the offset-derived amount; y is 0, so there
        // is no vertical shift. The translation is undone and the canvas detached after drawing.
        canvas.translate(-x, -y);
        canvas.drawBitmap(wallpaper, null, dstRect, paint);
        canvas.translate(x, y);
        canvas.setBitmap(null);
        
        this.drawable = new FastBitmapDrawable(bitmap);
        this.bitmap = bitmap;
    }
    
    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
    
    public long getId() {
        return id;
    }
    
    public void setId(long id) {
        this.id = id;
    }

}
