/*
 * Draws an app icon in its hidden state: the icon bitmap darkened by a multiply filter, with an
 * eye badge over it. The wrapped drawable supplies the bitmap and intrinsic size, and the eye is
 * loaded from resources at construction.
 */
package com.quabevik.aqua.launcher.app.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.ApplicationData;

public class HiddenAppIconDrawable extends Drawable {

    private ApplicationData.AppIconDrawable iconDrawable;  
    private Drawable hiddenEye;
    
    public HiddenAppIconDrawable(Context context, Drawable drawable) {
        // The passed drawable must be an AppIconDrawable or null; null makes draw do nothing and
        // the intrinsic size fall back to the default.
        iconDrawable = (ApplicationData.AppIconDrawable)drawable;
        
        Resources res = context.getResources();
        hiddenEye = res.getDrawable(R.drawable.all_apps_hidden_app_eye);
    }
    
    @Override
    public void draw(Canvas canvas) {
        if(iconDrawable == null)
            return;
        
        Rect bounds = getBounds();
        int srcWidth = iconDrawable.getIntrinsicWidth();
        int srcHeight = iconDrawable.getIntrinsicHeight();
        
        int dstWidth = bounds.width();
        int dstHeight = bounds.height();
        
        // Fit-inside scale capped at 1, so the icon is never enlarged. Example: a 96x96 icon in
        // 48x64 bounds gives min(0.5, 0.667) = 0.5, a 48x48 area centred with a top offset of (64
        // - 48) / 2 = 8.
        float widthScale = (float) dstWidth / srcWidth;
        float heightScale = (float) dstHeight / srcHeight;
        float scale = Math.min(widthScale, heightScale);
        
        if (scale > 1)
            scale = 1;
        
        int width = (int) (srcWidth * scale);
        int height = (int) (srcHeight * scale);
        
        int left = bounds.left + (dstWidth - width) / 2;
        int top = bounds.top + (dstHeight - height) / 2;

        Paint paint = new Paint();
        // Multiplying by a dark grey darkens every channel; the bitmap fills the full bounds
        // rather than the scaled area.
        paint.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#2c2c2c"), PorterDuff.Mode.MULTIPLY));
        Bitmap bitmap = iconDrawable.getBitmap();
        canvas.drawBitmap(bitmap, null, getBounds(), paint);
        
        // The eye is scaled by the icon's factor, e.g. a 40 px eye at scale 0.5 becomes 20 px.
        int eyeWidth = (int) (hiddenEye.getIntrinsicWidth() * scale);
        int eyeHeight = (int) (hiddenEye.getIntrinsicHeight() * scale);
        
        // Saved so the translate applies only to the eye. Its bounds sit at the scaled area's
        // corner and the translate moves it to that area's centre: with the numbers above, by 48/2
        // - 20/2 = 14.
        canvas.save();
        
        int translateX = width / 2 - eyeWidth / 2;
        int translateY = height / 2 - eyeHeight / 2;
        
        hiddenEye.setBounds(left, top, left + eyeWidth, top + eyeHeight);
        canvas.translate(translateX, translateY);
        hiddenEye.draw(canvas);
        
        canvas.restore();
    }

    /**
     * Alpha and colour filter requests are ignored; draw always uses its own paint.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return 0;
    }
    
    @Override
    public int getIntrinsicWidth() {
        return iconDrawable != null ? iconDrawable.getIntrinsicWidth() : super.getIntrinsicWidth();
    }
    
    @Override
    public int getIntrinsicHeight() {
        return iconDrawable != null ? iconDrawable.getIntrinsicHeight() : super.getIntrinsicHeight();
    }
}
