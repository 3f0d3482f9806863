/*
 * Paints a folder preview shaped like a thick disc in the lower part of the cell, then stacks up
 * to four icons above it. drawBackground builds the disc in an offscreen bitmap and copies it to
 * the target canvas at the requested alpha. drawIcons places each icon at a fixed fraction of the
 * cell size taken from computeOffset. The Paint, RectF, Rect and offset array are fields that
 * every call overwrites, so overlapping calls on one instance would disturb each other.
 */
package com.quabevik.aqua.launcher.app.view.folder.preview;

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

public class CircleFolderPreview implements FolderPreviewRenderer {
    private Paint paint = new Paint();
    private RectF bounds = new RectF();

    private Rect iconBounds = new Rect();

    /**
     * Turns whatever a shape covers fully transparent; it punches the inner oval out of the frame
     * before that oval is filled.
     */
    PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    /**
     * Receives the x and y that computeOffset picks for the icon being drawn.
     */
    private int offset[] = new int[]{0, 0};

    @Override
    public void drawBackground(Canvas canvas, int width, int height, int alpha) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        paint.setAntiAlias(true);

        FolderDecorStyle folderDecorStyle = FolderDecorStyle.getCurrentFolderDecorStyle();

        // The disc spans from 62% of the height down to the bottom. For a 100x100 cell, maxHeight
        // is 62, each frame offset is 2.8 and h, the height of one oval, is 35.2.
        float maxHeight = height * 0.62f;
        float frameOffsetX = 0.028f * width;
        float frameOffsetY = 0.028f * height;
        float h = height - maxHeight - frameOffsetY;

        // The mask clears bits only in the red, green and blue bytes, so the lower edge is a
        // darker shade of the frame colour with its alpha unchanged.
        paint.setColor(folderDecorStyle.getFrameColor() & ~0x666666);
        bounds.set(0, maxHeight + frameOffsetY, width, height);
        // This strip runs from the top oval's vertical centre to the bottom oval's (79.6 to 82.4
        // in the example), filling the side between the two ellipses so they read as one solid
        // rim.
        bitmapCanvas.drawRect(0, maxHeight + h / 2f, width, maxHeight + h / 2f + frameOffsetY, paint);

        bitmapCanvas.drawOval(bounds, paint);

        paint.setColor(folderDecorStyle.getFrameColor());
        // The top face is the same ellipse lifted by frameOffsetY (62 to 97.2 in the example),
        // drawn over the darker one so only its lower edge shows.
        bounds.offset(0, -frameOffsetY);
        bitmapCanvas.drawOval(bounds, paint);

        paint.setColor(folderDecorStyle.getBgColor());
        // The inner face is inset by frameOffsetX on every side of the top face, the top and
        // bottom included.
        bounds.set(frameOffsetX, maxHeight + frameOffsetX, width - frameOffsetX, height - frameOffsetY - frameOffsetX);
        // Clearing first makes the background colour replace the frame pixels instead of blending
        // over them, so a translucent background stays translucent.
        paint.setXfermode(clearMode);
        bitmapCanvas.drawOval(bounds, paint);
        paint.setXfermode(null);
        bitmapCanvas.drawOval(bounds, paint);

        // Only the paint's alpha affects drawBitmap, so the whole disc fades together.
        paint.setAlpha(alpha);
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }

    @Override
    public void drawIcons(Canvas canvas, int width, int height, int alpha, List<Drawable> iconDrawables, ColorFilter colorFilter) {
        // Each icon is 67% of the cell in both directions.
        iconBounds.set(0, 0, (int) (width * 0.67f), (int) (height * 0.67f));
        int maxCount = Math.min(4, iconDrawables.size());

        // Walking backwards draws index 0 last, so the first icon ends up in front. A null entry
        // is skipped but still counts in maxCount, so the other icons keep the layout for that
        // count.
        for (int i = maxCount - 1; 0 <= i; i--) {
            Drawable iconDrawable = iconDrawables.get(i);
            if (iconDrawable == null)
                continue;

            computeOffset(i, maxCount, width, height, offset);

            canvas.save();
            canvas.translate(offset[0], offset[1]);
            canvas.clipRect(iconBounds);

            iconDrawable.setBounds(iconBounds);
            // Alpha and colour filter are set on the caller's drawables and remain on them after
            // this call.
            iconDrawable.setAlpha(alpha);
            iconDrawable.setColorFilter(colorFilter);
            iconDrawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Fills offset with the top-left corner of one icon, for a preview showing maxCount icons, as
     * fixed fractions of the cell truncated to int. For a 100-pixel cell, index 0 of four goes to
     * (17, 19). An index above 3 returns false and leaves offset untouched, and a maxCount below 1
     * also leaves it unchanged.
     */
    private boolean computeOffset(int index, int maxCount, int width, int height, int[] offset) {
        if (3 < index)
            return false;

        maxCount = Math.min(4, maxCount);
        if (maxCount == 4) {
            if (index == 0) {
                offset[0] = (int) (width * 0.17f) - 0;
                offset[1] = (int) (height * 0.19f) - 0;
            } else if (index == 1) {
                offset[0] = (int) (width * 0.31f) - 0;
                offset[1] = (int) (height * 0.13f) - 0;
            } else if (index == 2) {
                offset[0] = (int) (width * 0.030f) - 0;
                offset[1] = (int) (height * 0.057f) - 0;
            } else {
                offset[0] = (int) (width * 0.17f) - 0;
                offset[1] = (int) (height * 0.0f) - 0;
            }
        } else if (maxCount == 3) {
            if (index == 0) {
                offset[0] = (int) (width * 0.315f) - 0;
                offset[1] = (int) (height * 0.19f) - 0;
            } else if (index == 1) {
                offset[0] = (int) (width * 0.037f) - 0;
                offset[1] = (int) (height * 0.176f) - 0;
            } else {
                offset[0] = (int) (width * 0.194f) - 0;
                offset[1] = (int) (height * 0.11f) - 0;
            }
        } else if (maxCount == 2) {
            if (index == 0) {
                offset[0] = (int) (width * 0.315f) - 0;
                offset[1] = (int) (height * 0.19f) - 0;
            } else {
                offset[0] = (int) (width * 0.037f) - 0;
                offset[1] = (int) (height * 0.176f) - 0;
            }
        } else if (maxCount == 1) {
            offset[0] = (int) (width * 0.17f) - 0;
            offset[1] = (int) (height * 0.19f) - 0;
        }

        return true;
    }
}
