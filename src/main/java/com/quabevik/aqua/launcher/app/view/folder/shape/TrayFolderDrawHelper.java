/*
 * Paints a tray-shaped folder: drawBackground builds a shallow elliptical dish across the lower
 * 38% of the area in an offscreen bitmap. drawAppIcons places up to four child icons in an
 * overlapping pile whose lower parts reach into the tray's region. Colors come from the current
 * FolderDecorStyle on each call, and the paint, rects and translationPoint buffer are fields
 * reused across calls.
 */
package com.quabevik.aqua.launcher.app.view.folder.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.quabevik.aqua.launcher.app.decor.FolderDecorStyle;

import java.util.List;

public class TrayFolderDrawHelper implements FolderShapeDrawHelper {
    private Paint bgDrawPaint = new Paint();
    private RectF bgDrawRect = new RectF();
    private Rect appIconRect = new Rect();

    PorterDuffXfermode clearXferMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    private int[] translationPoint = new int[2];

    @Override
    public void drawBackground(Canvas canvas, int width, int height, int alpha) {
        Bitmap viewBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas newCanvas = new Canvas(viewBitmap);
        bgDrawPaint.setAntiAlias(true);

        FolderDecorStyle folderStyle = FolderDecorStyle.getCurrentFolderDecorStyle();

        // The tray starts 62% down. At height 100, the top oval spans y 62 to 97.2 and the darker
        // base oval spans 64.8 to 100, offset by bottomHeight (2.8).
        float bgHeightOffset = 0.62f;
        final float strokeWidth = width * 0.028f;

        float bottomHeight = height * 0.028f;
        float bottomOvalHeight = height - (height * bgHeightOffset) - bottomHeight;

        //draw hole rect(bottom)
        bgDrawPaint.setColor((folderStyle.getFrameColor() & ~(0x666666)));
        bgDrawRect.set(0, height * bgHeightOffset + bottomHeight, width, height);
        // This band runs between the two ovals' mid-lines (79.6 to 82.4 at height 100) across the
        // full width. It fills the sides between the ovals so the rim reads as one solid edge.
        newCanvas.drawRect(0, height * bgHeightOffset + bottomOvalHeight/2f, width, height * bgHeightOffset + bottomOvalHeight/2f + bottomHeight, bgDrawPaint);
        newCanvas.drawOval(bgDrawRect, bgDrawPaint);

        //draw hole rect(top)
        bgDrawPaint.setColor(folderStyle.getFrameColor());
        // Shifting the base oval up by bottomHeight gives the top oval, so only a thin crescent of
        // the darker base shows beneath it.
        bgDrawRect.offset(0, -bottomHeight);
        newCanvas.drawOval(bgDrawRect, bgDrawPaint);

        //clear hole
        bgDrawPaint.setColor(folderStyle.getBgColor());
        // The hole is the top oval inset by strokeWidth on every side; the vertical inset also
        // uses this width-based value.
        bgDrawRect.set(strokeWidth, height * bgHeightOffset + strokeWidth, width - strokeWidth, height - bottomHeight - strokeWidth);
        // Clearing first keeps a translucent background color from blending with the frame color
        // beneath it.
        bgDrawPaint.setXfermode(clearXferMode);
        newCanvas.drawOval(bgDrawRect, bgDrawPaint);

        bgDrawPaint.setXfermode(null);
        newCanvas.drawOval(bgDrawRect, bgDrawPaint);
        // Alpha is applied to the finished layer so every part fades together.
        bgDrawPaint.setAlpha(alpha);
        canvas.drawBitmap(viewBitmap, 0, 0, bgDrawPaint);
    }

    @Override
    public void drawAppIcons(Canvas canvas, int width, int height, int rootLayerAlpha, List<Drawable> childDrawables, ColorFilter colorFilter) {
        int appIconWidth = (int)(width * 0.67f);
        int appIconHeight = (int)(height * 0.67f);
        appIconRect.set(0, 0, appIconWidth, appIconHeight);

        // At most four children are shown, each 67% of the folder size, and drawing from the last
        // index down puts index 0 on top.
        final int drawableCount = Math.min(4, childDrawables.size());
        for (int i = drawableCount - 1;  i >= 0; --i) {
            Drawable drawable = childDrawables.get(i);
            if (drawable == null)
                continue;

            getTranslationPointByIndex(i, drawableCount, width, height, translationPoint);

            canvas.save();
            canvas.translate(translationPoint[0], translationPoint[1]);
            canvas.clipRect(appIconRect);

            drawable.setBounds(appIconRect);
            drawable.setAlpha(rootLayerAlpha);
            drawable.setColorFilter(colorFilter);
            drawable.draw(canvas);

            canvas.restore();
        }
    }

    /**
     * Picks a hand-placed slot for the item count. With four items, index 3 sits highest at (17%,
     * 0) and index 0 lowest at (17%, 19%), so the front icon is also the one drawn last. At width
     * 100, the rightmost slot at 31% plus a 67 px icon ends at 98. Returns false only for idx
     * above 3, which the caller never passes and ignores.
     */
    private boolean getTranslationPointByIndex(int idx, int itemCount, int width, int height, int[] translationPosition) {
        boolean result = false;
        if (idx <= 3) {
            int actureCount =  Math.min(4, itemCount);
            if (actureCount == 4) {
                if (idx == 0) {
                    translationPosition[0] = (int)(width * 0.17f);
                    translationPosition[1] = (int)(height * 0.19f);
                } else if(idx == 1) {
                    translationPosition[0] = (int)(width * 0.31f);
                    translationPosition[1] = (int)(height * 0.13f);
                } else if(idx == 2) {
                    translationPosition[0] = (int)(width * 0.03f);
                    translationPosition[1] = (int)(height * 0.057f);
                } else {
                    translationPosition[0] = (int)(width * 0.17f);
                    translationPosition[1] = 0;
                }
            } else if (actureCount == 3) {
                if (idx == 0) {
                    translationPosition[0] = (int)(width * 0.315f);
                    translationPosition[1] = (int)(height * 0.19f);
                } else if(idx == 1) {
                    translationPosition[0] = (int)(width * 0.037f);
                    translationPosition[1] = (int)(height * 0.176f);
                } else {
                    translationPosition[0] = (int)(width * 0.194f);
                    translationPosition[1] = (int)(height * 0.11f);
                }
            } else if (actureCount == 2) {
                if (idx == 0) {
                    translationPosition[0] = (int)(width * 0.315f);
                    translationPosition[1] = (int)(height * 0.19f);
                } else {
                    translationPosition[0] = (int)(width * 0.037f);
                    translationPosition[1] = (int)(height * 0.176f);
                }
            } else if (actureCount == 1) {
                translationPosition[0] = (int)(width * 0.17f);
                translationPosition[1] = (int)(height * 0.19f);
            }

            result = true;
        }

        return result;
    }
}
