/*
 * Paints a circular folder preview: drawBackground renders a ring in the style's frame color
 * around a disc in its background color, and drawAppIcons stacks up to three child icons
 * diagonally. Icons that expose a bitmap also get a blurred drop shadow. Paints, rects and the
 * translationPoint buffer are fields reused across calls and across icons, so each step resets the
 * paint state it relies on.
 */
package com.quabevik.aqua.launcher.app.view.folder.shape;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.quabevik.aqua.launcher.app.decor.FolderDecorStyle;
import com.quabevik.aqua.launcher.model.ApplicationData;

import java.util.List;

public class CircleFolderDrawHelper implements FolderShapeDrawHelper {
    /**
     * Ring thickness as a fraction of the size; at 100 px the inner disc is inset 2.8 px on each
     * side.
     */
    private static final float strokeRatio = 0.028f;
    private Paint bgDrawPaint = new Paint();
    private RectF bgDrawRect = new RectF();
    private Rect appIconRect = new Rect();
    private Rect bitmapOriginRect = new Rect();
    private Rect shadowDrawRect = new Rect();
    Paint shadowDrawPaint = new Paint();
    PorterDuffColorFilter shadowColorFilter = new PorterDuffColorFilter(0xff000000, PorterDuff.Mode.MULTIPLY);
    private BlurMaskFilter blur = new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL);

    private PorterDuffXfermode clearXferMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    private int[] translationPoint = new int[2];

    @Override
    public void drawBackground(Canvas canvas, int width, int height, int alpha) {
        // Building the shape offscreen lets the CLEAR step below erase only this layer, not what
        // the caller already drew on canvas.
        Bitmap viewBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas newCanvas = new Canvas(viewBitmap);
        bgDrawPaint.setAntiAlias(true);

        FolderDecorStyle folderStyle = FolderDecorStyle.getCurrentFolderDecorStyle();

        bgDrawRect.set(0, 0, width, height);
        bgDrawPaint.setColor(folderStyle.getFrameColor());
        newCanvas.drawOval(bgDrawRect, bgDrawPaint);

        bgDrawRect.inset(width * strokeRatio, height * strokeRatio);
        bgDrawPaint.setColor(folderStyle.getBgColor());
        // Clearing the inner oval first removes the frame color under it, so a translucent
        // background color is not blended over the frame.
        bgDrawPaint.setXfermode(clearXferMode);
        newCanvas.drawOval(bgDrawRect, bgDrawPaint);

        bgDrawPaint.setXfermode(null);
        newCanvas.drawOval(bgDrawRect, bgDrawPaint);

        // Alpha is applied once to the finished layer so ring and disc fade together; the next
        // call's setColor replaces this alpha.
        bgDrawPaint.setAlpha(alpha);
        canvas.drawBitmap(viewBitmap, 0, 0, bgDrawPaint);
    }

    @Override
    public void drawAppIcons(Canvas canvas, int width, int height, int alpha, List<Drawable> childDrawables, ColorFilter colorFilter) {
        // Icons are 64.8% of the folder size, so a lone icon placed at (1 - 0.648) / 2 = 17.6%
        // from each edge sits centered.
        int appIconWidth = (int)(width * 0.648f);
        int appIconHeight = (int)(height * 0.648f);

        appIconRect.set(0, 0, appIconWidth, appIconHeight);

        final int drawableCount = Math.min(3, childDrawables.size());
        // Drawing from the last index down paints index 0 last, on top of the stack.
        for (int i = drawableCount - 1; i >= 0; --i) {
            Drawable drawable = childDrawables.get(i);
            if (drawable == null)
                continue;

            getTranslationPointByIndex(i, drawableCount, width, height, translationPoint);

            float horizontalShadowDiffPixelSize = width * 0.018f;
            float verticalShadowDiffPixelSize = height * 0.018f;

            Bitmap bitmap = null;
            if(drawable instanceof ApplicationData.AppIconDrawable)
                bitmap = ((ApplicationData.AppIconDrawable)drawable).getBitmap();

            // The previous icon left the multiply filter and alpha 107 on this shared paint, so
            // both are reset before extractAlpha applies its blur mask.
            shadowDrawPaint.setMaskFilter(blur);
            shadowDrawPaint.setAntiAlias(true);
            shadowDrawPaint.setColorFilter(null);
            shadowDrawPaint.setAlpha(255);

            //shadow
            int[] offXY = new int[2];
            if (bitmap != null) {
                canvas.save();
                canvas.translate(translationPoint[0] + horizontalShadowDiffPixelSize, translationPoint[1] + verticalShadowDiffPixelSize);

                Bitmap shadowBitmap = bitmap.extractAlpha (shadowDrawPaint, offXY);
                shadowDrawPaint.setColorFilter(shadowColorFilter);
                shadowDrawPaint.setAlpha(107);

                bitmapOriginRect.set(0, 0, shadowBitmap.getWidth(), shadowBitmap.getHeight());
                shadowDrawRect.set(0, 0, appIconRect.width()-offXY[0], appIconRect.height() - offXY[1]);

                // The mask is scaled to the icon size minus offXY, drawn 1.8% right and down of
                // the icon, then recycled because a new one is extracted for each icon.
                canvas.drawBitmap(shadowBitmap, bitmapOriginRect, shadowDrawRect, shadowDrawPaint);
                shadowBitmap.recycle();

                canvas.restore();
            }
            //shadow

            canvas.save();
            canvas.translate(translationPoint[0], translationPoint[1]);
            canvas.clipRect(appIconRect);

            drawable.setBounds(appIconRect);
            drawable.setAlpha(alpha);
            drawable.setColorFilter(colorFilter);
            drawable.draw(canvas);

            canvas.restore();
        }
    }

    /**
     * Returns false and leaves the buffer unchanged for idx above 2, a case the caller never
     * reaches, so it ignores the result. For 2 or 3 items the slots climb from lower-left to
     * upper-right: at 100 px, index 2 lands at (35, 1) and its 64 px icon ends at 99.
     */
    private boolean getTranslationPointByIndex(int idx, int itemCount, int width, int height, int[] translationPosition) {
        boolean result = false;

        itemCount = Math.min(3, itemCount);
        if (idx <= 2) {
            if (itemCount == 1) {
                translationPosition[0] = (int)(width * 0.176f);
                translationPosition[1] = (int)(height * 0.176f);
            } else {
                if (idx == 0) {
                    translationPosition[0] = (int)(width * 0.11f);
                    translationPosition[1] = (int)(height * 0.278f);
                } else if (idx == 1) {
                    translationPosition[0] = (int)(width * 0.259f);
                    translationPosition[1] = (int)(height * 0.11f);
                } else {
                    translationPosition[0] = (int)(width * 0.351f);
                    translationPosition[1] = (int)(height * 0.018f);
                }
            }
            result = true;
        }

        return result;
    }
}
