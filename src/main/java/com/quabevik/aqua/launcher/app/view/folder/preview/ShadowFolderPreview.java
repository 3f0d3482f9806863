/*
 * Paints a folder preview as a filled ellipse inside a frame-coloured ring and stacks up to three
 * icons diagonally across it, each app icon over a blurred dark shadow. drawBackground renders the
 * ellipse offscreen and copies it at the requested alpha. drawIcons asks computeOffset for each
 * icon's position, draws a shadow from the icon's bitmap when one is available, then draws the
 * icon itself. Paints, rectangles and the offset array are fields reused by every call.
 */
package com.quabevik.aqua.launcher.app.view.folder.preview;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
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

public class ShadowFolderPreview implements FolderPreviewRenderer {
    private Paint paint = new Paint();
    private RectF bounds = new RectF();

    private Rect iconBounds = new Rect();
    private Rect bitmapSource = new Rect();
    private Rect shadowBounds = new Rect();

    /**
     * Reused for every shadow; drawIcons resets its filter and alpha on each pass because the
     * previous pass left the shadow settings on it.
     */
    Paint iconPaint = new Paint();
    /**
     * Tints the extracted shadow black.
     */
    PorterDuffColorFilter shadowFilter = new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
    /**
     * Blur of radius 5 applied while extracting the alpha, which softens the shadow's edge.
     */
    private BlurMaskFilter blurFilter = new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL);
    private PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    private int offset[] = new int[]{0, 0};

    @Override
    public void drawBackground(Canvas canvas, int width, int height, int alpha) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        paint.setAntiAlias(true);

        FolderDecorStyle folderDecorStyle = FolderDecorStyle.getCurrentFolderDecorStyle();

        bounds.set(0, 0, width, height);
        paint.setColor(folderDecorStyle.getFrameColor());
        bitmapCanvas.drawOval(bounds, paint);
        // The inner ellipse is 2.8% smaller on each side, leaving a ring of frame colour that
        // wide.
        bounds.inset(0.028f * width, 0.028f * height);

        paint.setColor(folderDecorStyle.getBgColor());
        // Clearing before filling makes the background colour replace the frame underneath instead
        // of blending with it.
        paint.setXfermode(clearMode);
        bitmapCanvas.drawOval(bounds, paint);
        paint.setXfermode(null);
        bitmapCanvas.drawOval(bounds, paint);

        paint.setAlpha(alpha);
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }

    @Override
    public void drawIcons(Canvas canvas, int width, int height, int alpha, List<Drawable> iconDrawables, ColorFilter colorFilter) {
        // Icons are 64.8% of the cell in both directions.
        iconBounds.set(0, 0, (int) (width * 0.648f), (int) (height * 0.648f));
        int maxCount = Math.min(3, iconDrawables.size());

        // Drawn from the last index to the first, so index 0 ends up on top. Null entries are
        // skipped but still count in maxCount.
        for (int i = maxCount - 1; 0 <= i; i--) {
            Drawable iconDrawable = iconDrawables.get(i);
            if (iconDrawable == null)
                continue;

            computeOffset(i, maxCount, width, height, offset);

            float shadowOffsetX = 0.018f * width;
            float shadowOffsetY = 0.018f * height;

            // Only app icon drawables expose a bitmap here; any other drawable is drawn without a
            // shadow.
            Bitmap bitmap = null;
            if (iconDrawable instanceof ApplicationData.AppIconDrawable)
                bitmap = ((ApplicationData.AppIconDrawable) iconDrawable).getBitmap();

            // The previous shadow left the black filter and reduced alpha on iconPaint, and
            // extraction needs the blur alone at full alpha.
            iconPaint.setMaskFilter(blurFilter);
            iconPaint.setAntiAlias(true);
            iconPaint.setColorFilter(null);
            iconPaint.setAlpha(255);

            int shadowOffset[] = new int[]{0, 0};
            if (bitmap != null) {
                canvas.save();
                // The shadow is shifted 1.8% right and down from the icon and is not clipped, so
                // the blur can spill past the icon's square.
                canvas.translate(shadowOffsetX + offset[0], shadowOffsetY + offset[1]);
                // extractAlpha with a blurring paint returns a new alpha-only bitmap and writes
                // into shadowOffset where that bitmap must sit to line up with the source.
                Bitmap shadowBitmap = bitmap.extractAlpha(iconPaint, shadowOffset);
                iconPaint.setColorFilter(shadowFilter);
                iconPaint.setAlpha(107);
                bitmapSource.set(0, 0, shadowBitmap.getWidth(), shadowBitmap.getHeight());
                // The shadow is stretched to the icon size minus the reported offset. When the
                // offset is negative, as a blur margin makes it, the destination grows by that
                // margin.
                shadowBounds.set(0, 0, iconBounds.width() - shadowOffset[0], iconBounds.height() - shadowOffset[1]);
                canvas.drawBitmap(shadowBitmap, bitmapSource, shadowBounds, iconPaint);
                // The extracted bitmap is freed right away, since every pass makes a new one.
                shadowBitmap.recycle();
                canvas.restore();
            }

            canvas.save();
            canvas.translate(offset[0], offset[1]);
            canvas.clipRect(iconBounds);
            iconDrawable.setBounds(iconBounds);
            // These setters change the caller's drawable, and that state stays on it after this
            // call.
            iconDrawable.setAlpha(alpha);
            iconDrawable.setColorFilter(colorFilter);
            iconDrawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Fills offset with an icon's top-left corner as fractions of the cell, truncated to int. A
     * single icon sits at 17.6% on both axes. With two or three icons, index 0 is lowest and
     * leftmost and later indices climb to the right; in a 100-pixel cell index 0 lands at (11, 27)
     * because 27.8 truncates. An index above 2 returns false.
     */
    private boolean computeOffset(int index, int maxCount, int width, int height, int[] offset) {
        if (2 < index)
            return false;

        maxCount = Math.min(3, maxCount);
        if (maxCount == 1) {
            offset[0] = (int) (width * 0.176f) - 0;
            offset[1] = (int) (height * 0.176f) - 0;
        } else {
            if (index == 0) {
                offset[0] = (int) (width * 0.11f) - 0;
                offset[1] = (int) (height * 0.278f) - 0;
            } else if (index == 1) {
                offset[0] = (int) (width * 0.259f) - 0;
                offset[1] = (int) (height * 0.11f) - 0;
            } else {
                offset[0] = (int) (width * 0.351f) - 0;
                offset[1] = (int) (height * 0.018f) - 0;
            }
        }

        return true;
    }

}
