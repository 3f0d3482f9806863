/*
 * Draws an app icon in a given icon style by layering the style's base image, the icon itself, an
 * optional mask and an overlay, all read from the style's folder on each call. The base image is
 * fitted into the given bounds, and everything is clipped to that result; the icon is fitted
 * inside it, then moved and scaled by the style's percentage settings. The mask is applied in an
 * offscreen layer with DST_OUT, so opaque mask pixels erase icon pixels before the layer is
 * composited. drawIcon returns false and draws nothing when there is no style.
 */
package com.quabevik.aqua.launcher.app.iconstyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.quabevik.aqua.homepackbuzz.client.api.response.IconStyleInfo;
import com.quabevik.aqua.launcher.app.view.folder.FolderIconDrawable;
import com.quabevik.aqua.launcher.view.AsyncIconDrawable;
import com.quabevik.aqua.launcher.view.ScaledBitmapDrawable;
import com.quabevik.aqua.launcher.view.ViewGeometryUtils;

import java.io.File;
import java.io.FileInputStream;

public class IconStyleRenderer{
    private Context context;

    /**
     * Scratch rectangles reused by drawIcon and reset at the start of each call.
     */
    private final Rect baseBounds = new Rect();
    private final Rect iconBounds = new Rect();
    /**
     * Shared across instances and filled once from the platform app icon size.
     */
    private static int defaultIconSize = -1;

    public IconStyleRenderer(Context context) {
        this.context = context;
    }

    private void setFolderHighlight(Drawable iconDrawable, boolean darkened) {
        // Styled folder icons are told to ignore their background; unstyled ones are reset to use
        // it.
        if (iconDrawable instanceof FolderIconDrawable) {
            ((FolderIconDrawable)iconDrawable).setIgnoreBackground(darkened);
        }
    }

    public boolean drawIcon(Canvas canvas, Drawable iconDrawable, IconStyleInfo iconStyle, Rect iconBoundsIn) {
        if (iconDrawable == null)
            throw new IllegalArgumentException("iconDrawable can not be null!!");

        if (iconStyle == null) {
            setFolderHighlight(iconDrawable, false);
            return false;
        }

        setFolderHighlight(iconDrawable, true);

        String styleId = iconStyle.getId();

        // A layer whose filename is null, or that fails to load, comes back null and is skipped.
        Drawable iconStyleAppearance = loadStyleImage(styleId, iconStyle.getBaseImageFilename());
        Drawable iconStyleOver = loadStyleImage(styleId, iconStyle.getOverlayImageFilename());
        Drawable iconStyleMask = loadStyleImage(styleId, iconStyle.getMaskImageFilename());

        // The settings are percentages: iconX 50 places the icon center halfway across the base,
        // and iconScale 80 draws the icon at 0.8 size.
        float offsetX = (float) (iconStyle.getIconX() / 100.0);
        float offsetY = (float) (iconStyle.getIconY() / 100.0);
        float iconScale = (float) (iconStyle.getIconScale() / 100.0);

        baseBounds.setEmpty();
        iconBounds.setEmpty();

        // Without a base image, the base bounds are simply the input bounds.
        computeBaseBounds(iconBoundsIn, iconStyleAppearance, iconStyleOver, baseBounds);

        canvas.save();
        canvas.clipRect(baseBounds);

        if (iconStyleAppearance != null) {
            drawIconLayer(canvas, iconStyleAppearance, baseBounds);
        }

        ViewGeometryUtils.fitInside(
                baseBounds,
                iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight(),
                1.0f, iconBounds);

        Paint maskPaint = null;
        if (iconStyleMask != null) {
            // The mask can be applied only through one of these three drawable types; masks loaded
            // from file are ScaledBitmapDrawable.
            if (iconStyleMask instanceof AsyncIconDrawable) {
                maskPaint = ((AsyncIconDrawable)iconStyleMask).getPaint();
            } else if (iconStyleMask instanceof NinePatchDrawable) {
                maskPaint = ((NinePatchDrawable)iconStyleMask).getPaint();
            }  else if (iconStyleMask instanceof ScaledBitmapDrawable) {
                maskPaint = ((ScaledBitmapDrawable)iconStyleMask).getPaint();
            }
        }


        // Example: with a base spanning 0 to 100 and the icon centered at 50, iconX 50 gives tx 0
        // and iconX 60 gives tx 10.
        int tx = baseBounds.left + (int) (baseBounds.width() * offsetX) - iconBounds.centerX();
        int ty = baseBounds.top + (int) (baseBounds.height() * offsetY) - iconBounds.centerY();

        Matrix iconMatrix = new Matrix();
        // Read from last to first, these steps move the icon center to the origin, scale, move it
        // back, then shift by tx and ty, so scaling happens about the icon's own center.
        iconMatrix.preTranslate(tx, ty);
        iconMatrix.preTranslate(iconBounds.centerX(), iconBounds.centerY());
        iconMatrix.preScale(iconScale, iconScale);
        iconMatrix.preTranslate(-iconBounds.centerX(), -iconBounds.centerY());

        if (maskPaint != null) {
            int saveFlags = Canvas.ALL_SAVE_FLAG;
            // The layer keeps all save flags except the clip ones and covers only baseBounds.
            saveFlags = saveFlags & ~Canvas.CLIP_SAVE_FLAG & ~Canvas.CLIP_TO_LAYER_SAVE_FLAG;

            int maskSaveCount = canvas.saveLayer(
                    baseBounds.left, baseBounds.top,
                    baseBounds.right, baseBounds.bottom,
                    null, saveFlags);

            canvas.save();
            canvas.setMatrix(iconMatrix);
            drawIconLayer(canvas, iconDrawable, iconBounds);
            canvas.restore();

            // punch the mask out of the icon layer
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            drawIconLayer(canvas, iconStyleMask, baseBounds);
            // restoreToCount composites the masked icon layer onto the canvas above the base
            // image.
            canvas.restoreToCount(maskSaveCount);
        } else {
            canvas.save();
            canvas.setMatrix(iconMatrix);
            drawIconLayer(canvas, iconDrawable, iconBounds);
            canvas.restore();
        }

        // The overlay is drawn last, on top of the icon, within the same clip.
        if (iconStyleOver != null) {
            drawIconLayer(canvas, iconStyleOver, baseBounds);
        }

        // Matches the save before clipRect, removing the base clip.
        canvas.restore();

        return true;
    }

    public void computeBaseBounds(Rect iconBoundsIn, Drawable iconStyleAppearance, Drawable iconStyleOver, Rect baseBounds) {
        if (iconStyleAppearance != null) {
            ViewGeometryUtils.fitInside(
                    iconBoundsIn,
                    iconStyleAppearance.getIntrinsicWidth(), iconStyleAppearance.getIntrinsicHeight(),
                    1.0f, baseBounds);
        } else {
            baseBounds.set(iconBoundsIn);
        }
    }

    public void getIconSize(Drawable iconDrawable, Point ret) {
        synchronized (IconStyleRenderer.class) {
            // Resolved lazily under the class lock, so concurrent first calls agree.
            if (defaultIconSize == -1)
                defaultIconSize = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
        }

        // Without a drawable, both dimensions fall back to the default app icon size.
        if (iconDrawable == null) {
            ret.x = defaultIconSize;
            ret.y = defaultIconSize;
        } else {
            ret.x = iconDrawable.getIntrinsicWidth();
            ret.y = iconDrawable.getIntrinsicHeight();
        }
    }

    private void drawIconLayer(Canvas canvas, Drawable iconDrawable, Rect bounds) {
        // Asynchronous loading is turned off only for the duration of this draw and then restored
        // to its earlier value.
        boolean isLoadEnabled = false;
        if (iconDrawable instanceof AsyncIconDrawable) {
            isLoadEnabled = ((AsyncIconDrawable)iconDrawable).isLoadEnabled();
            ((AsyncIconDrawable)iconDrawable).setLoadEnabled(false);
        }

        iconDrawable.setBounds(bounds);
        iconDrawable.draw(canvas);

        if (iconDrawable instanceof AsyncIconDrawable) {
            ((AsyncIconDrawable)iconDrawable).setLoadEnabled(isLoadEnabled);
        }
    }

    private Drawable loadStyleImage(String styleName, String filename) {
        if (filename == null)
            return null;

        Bitmap appearanceImage = null;
        try {
            File styleDir = IconStyleCache.getStyleDirById(context, styleName);
            File appearanceFile = new File(styleDir, filename);
            FileInputStream fin = new FileInputStream(appearanceFile);
            appearanceImage = BitmapFactory.decodeStream(fin);
            fin.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return appearanceImage != null ? new ScaledBitmapDrawable(appearanceImage) : null;
    }
}
