/*
 * Draws a bitmap clipped to a rounded rectangle by filling a path with a paint whose BitmapShader
 * carries the image, instead of drawing the bitmap itself. Each bounds change recomputes the
 * shader's local matrix and the rectangle the path covers, based on the scale type. draw rebuilds
 * the path from that rectangle and the eight corner radii every time it runs, and an optional
 * background paint fills the same path first, underneath the image.
 */
package com.kakao.talk.imagekiller;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView.ScaleType;

import com.quabevik.aqua.launcher.app.LauncherApplication;

import java.util.Arrays;

public class RoundedBitmapDrawable extends RecyclingBitmapDrawable {

    public enum RoundedType {

        NORMAL(), TOP_ONLY(), BOTTOM_ONLY()

    }

    private RoundedType roundedType = RoundedType.NORMAL;

    /**
     * Area the rounded path covers, in drawable coordinates. It equals the bounds except under
     * CENTER_INSIDE, where it shrinks to the scaled bitmap so the corners round the image rather
     * than the empty margin. It stays empty until the first bounds change, so draw paints nothing
     * before then.
     */
    protected final RectF drawRect;
    protected final RectF boundRect;
    /**
     * Source rectangle in bitmap pixels that the default branch of updateShaderMatrix maps onto
     * the bounds; a crop can shrink it.
     */
    protected final RectF bitmapRect;

    protected final Paint paint;
    protected Paint bgPaint = null;
    private final BitmapShader shader;
    private final Matrix shaderMatrix;

    private final int bitmapWidth;
    private final int bitmapHeight;
    private ScaleType scaleType;
    private int cropWidth = 0;
    private int cropHeight = 0;

    protected final int roundedPixel;
    /**
     * Eight radii for Path.addRoundRect, x/y pairs clockwise from top-left; slots 0-3 are the top
     * corners, 4-7 the bottom. All set to roundedPixel by the constructor; setRoundedType narrows
     * them to the chosen corners.
     */
    private float[] roundedCorner = new float[] { 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f };
    private Path roundedPath;

    public RoundedBitmapDrawable(Resources res, String key, Bitmap bitmap, int roundedPixel, ScaleType scaleType, boolean keepPool) {
        super(res, key, bitmap, keepPool);

        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        bitmapRect = new RectF(0, 0, bitmapWidth, bitmapHeight);

        this.scaleType = scaleType;
        this.roundedPixel = roundedPixel;
        Arrays.fill(roundedCorner, roundedPixel);

        // CLAMP repeats edge pixels wherever the path reaches past the mapped bitmap, as under
        // CENTER when the bitmap is smaller than the bounds.
        shader = new BitmapShader(bitmap, TileMode.CLAMP, TileMode.CLAMP);
        shaderMatrix = new Matrix();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setShader(shader);

        drawRect = new RectF();
        boundRect = new RectF();

        roundedPath = new Path();

        cropWidth = 0;
        cropHeight = 0;
    }

    public RoundedBitmapDrawable(Resources res, Bitmap bitmap, int roundedPixel) {
        this(res, null, bitmap, roundedPixel, ScaleType.FIT_XY, false);
    }

    public RoundedBitmapDrawable(Resources res, Bitmap bitmap, int roundedPixel, ScaleType scaleType) {
        this(res, null, bitmap, roundedPixel, scaleType, false);
    }

    /**
     * Clears all radii, then fills only the slots for the chosen type.
     */
    public void setRoundedType(RoundedType t) {
        roundedType = t;
        Arrays.fill(roundedCorner, 0);
        if (roundedType == RoundedType.TOP_ONLY) {
            Arrays.fill(roundedCorner, 0, 4, roundedPixel);
        } else if (roundedType == RoundedType.BOTTOM_ONLY) {
            Arrays.fill(roundedCorner, 4, 8, roundedPixel);
        } else {
            Arrays.fill(roundedCorner, roundedPixel);
        }
    }

    public static RoundedBitmapDrawable newRoundedBitmapDrawable(Bitmap bitmap, int roundPixel) {
        return new RoundedBitmapDrawable(LauncherApplication.getInstance().getResources(), bitmap, roundPixel);
    }

    public static BitmapDrawable newBitmapDrawable(Bitmap bitmap, int roundPixel) {
        // A radius of zero or less yields a plain RecyclingBitmapDrawable, so no path clipping
        // happens at all.
        return roundPixel > 0 ? new RoundedBitmapDrawable(LauncherApplication.getInstance().getResources(), bitmap, roundPixel) : new RecyclingBitmapDrawable(LauncherApplication.getInstance().getResources(), null, bitmap);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        boundRect.set(bounds);
        updateShaderMatrix();
    }

    @Override
    public void draw(Canvas canvas) {
        // A recycled bitmap has no usable pixels, so nothing is painted once it is recycled.
        if (getBitmap().isRecycled()) {
            return;
        }
        // Rebuilt on each draw, so radii changed by setRoundedType show on the next draw.
        roundedPath.reset();
        roundedPath.addRoundRect(drawRect, roundedCorner, Path.Direction.CW);
        if (bgPaint != null) {
            canvas.drawPath(roundedPath, bgPaint);
        }

        canvas.drawPath(roundedPath, paint);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        int oldAlpha = paint.getAlpha();
        if (alpha != oldAlpha) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
        invalidateSelf();
    }

    private void updateShaderMatrix() {
        switch (scaleType) {
        case CENTER:
            shaderMatrix.set(null);
            // No scaling; the bitmap is shifted by half the spare space, rounded. For bounds 100
            // wide and a bitmap 60 wide, (40 * 0.5 + 0.5) truncates to 20. A larger bitmap gives a
            // negative shift and is cropped evenly on both sides.
            shaderMatrix.setTranslate((int) ((boundRect.width() - getBitmap().getWidth()) * 0.5f + 0.5f), (int) ((boundRect.height() - getBitmap().getHeight()) * 0.5f + 0.5f));

            drawRect.set(boundRect);
            break;

        case CENTER_INSIDE:
            shaderMatrix.set(null);

            float scale;
            float dx;
            float dy;

            // The smaller ratio makes the whole bitmap fit, enlarging it if needed. For bounds
            // 200x100 and a 100x100 bitmap, scale is 1, dx 50 and dy 0, so drawRect becomes (50,
            // 0, 150, 100).
            scale = Math.min((boundRect.height() / (float) bitmapHeight), (boundRect.width() / (float) bitmapWidth));

            dx = (boundRect.width() - bitmapWidth * scale) * 0.5f;
            dy = (boundRect.height() - bitmapHeight * scale) * 0.5f;

            shaderMatrix.setScale(scale, scale);
            shaderMatrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));

            drawRect.set((int) (dx + 0.5f), (int) (dy + 0.5f), (int) (0.5f + dx + bitmapWidth * scale), (int) (0.5f + dy + bitmapHeight * scale));
            break;

        case CENTER_CROP:
            shaderMatrix.set(null);

            dx = 0;
            dy = 0;

            // Cross-multiplied aspect test: a bitmap relatively wider than the bounds is scaled to
            // the height and centred horizontally. A 200x100 bitmap in 100x100 bounds gets scale 1
            // and dx -50, hiding 50 pixels on each side.
            if (bitmapWidth * boundRect.height() > boundRect.width() * bitmapHeight) {
                scale = boundRect.height() / (float) bitmapHeight;
                dx = (boundRect.width() - bitmapWidth * scale) * 0.5f;
            } else {
                scale = boundRect.width() / (float) bitmapWidth;
                dy = (boundRect.height() - bitmapHeight * scale) * 0.5f;
            }

            shaderMatrix.setScale(scale, scale);
            shaderMatrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));

            drawRect.set(boundRect);
            break;

        default:
            // Crop applies only when both sizes are positive and the bitmap is being enlarged (s
            // above 1). It limits the source so its scaled size stays within the crop. Bounds
            // 300x300, a 100x100 bitmap and a 200x200 crop give s 3 and a source of about
            // 66.7x66.7 from the top-left, stretched over the bounds.
            if (cropWidth > 0 && cropHeight > 0) {
                float width = boundRect.right - boundRect.left;
                float height = boundRect.bottom - boundRect.top;
                float s = Math.max(width / (float) getBitmap().getWidth(), height / (float) getBitmap().getHeight());

                if (s > 1.0f) {
                    width = Math.min((s * getBitmap().getWidth()), cropWidth) / s;
                    height = Math.min((s * getBitmap().getHeight()), cropHeight) / s;
                    bitmapRect.set(bitmapRect.left, bitmapRect.top, bitmapRect.left + width, bitmapRect.top + height);
                }
            }
            shaderMatrix.set(null);
            // FILL scales x and y independently, so the aspect ratio is not kept.
            shaderMatrix.setRectToRect(bitmapRect, boundRect, Matrix.ScaleToFit.FILL);

            drawRect.set(boundRect);
            break;
        }

        shader.setLocalMatrix(shaderMatrix);
    }

    /**
     * Null counts as FIT_XY. The matrix is recomputed only on an actual change, using the current
     * bounds.
     */
    public RoundedBitmapDrawable setScaleType(ScaleType t) {
        if (t == null) {
            t = ScaleType.FIT_XY;
        }

        if (scaleType != t) {
            scaleType = t;

            updateShaderMatrix();
        }

        return this;
    }

    /**
     * Only stores the sizes. They take effect the next time updateShaderMatrix runs, after a
     * bounds or scale-type change, and only in its default branch.
     */
    public RoundedBitmapDrawable setCrop(int width, int height) {
        cropWidth = width;
        cropHeight = height;
        return this;
    }

    /**
     * The paint is created on the first call only, so later calls keep the first color.
     */
    public RoundedBitmapDrawable setBgColor(int color) {
        if (bgPaint == null) {
            bgPaint = new Paint();
            bgPaint.setAntiAlias(true);
            bgPaint.setFilterBitmap(true);
            bgPaint.setColor(color);
        }
        return this;
    }

}
