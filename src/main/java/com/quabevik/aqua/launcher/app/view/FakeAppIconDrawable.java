/*
 * Wraps an app icon drawable, paints it with this drawable's bounds, alpha and color filter, and
 * can then lay a badge stamp over it. FakeType picks the stamp image: a bind resource, or the
 * download icon from LauncherUtils. BadgeGravity and which image the stamp is then pick a corner,
 * bottom or center placement. Each placement helper sizes the stamp through computeFitSizeWithin
 * into the shared size array, then positions it against the icon's bounds, or against the canvas
 * clip when the clip does not fully contain them. Invalidations from the icon are passed upward
 * through the Drawable.Callback, except those raised during this object's own draw.
 */
package com.quabevik.aqua.launcher.app.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.view.PaddedBitmapDrawable;

public class FakeAppIconDrawable extends Drawable implements Drawable.Callback {

    public enum BadgeGravity { RightTop, Center }
    private Drawable iconDrawable;
    private Context context;
    private FakeType fakeType;
    private BadgeGravity badgeGravity = BadgeGravity.RightTop;
    private ColorFilter colorFilter;
    private boolean drawingBase = false;
    private int alpha = 0xff;
    private boolean showBadge = true;
    private int[] size = new int[2];
    private boolean forceBadge;

    public enum FakeType {Bind, DownloadApp}

    public FakeAppIconDrawable(Context context, Drawable iconDrawable, FakeType fakeType, BadgeGravity badgeGravity) {
        this.context = context;
        this.iconDrawable = iconDrawable;
        this.fakeType = fakeType;
        this.badgeGravity = badgeGravity;
        // Both constructors set this, so in draw the download branch fetches the download stamp
        // whatever the gravity is.
        this.forceBadge = true;

        // Registering as callback routes the icon's invalidate requests through invalidateDrawable
        // below.
        if (this.iconDrawable != null)
            this.iconDrawable.setCallback(this);
    }

    public FakeAppIconDrawable(Context context, Drawable iconDrawable, FakeType fakeType) {
        this(context, iconDrawable, fakeType, BadgeGravity.RightTop);
    }

    public void setShowBadge(boolean showBadge) {
        this.showBadge = showBadge;
    }

    @Override
    public int getIntrinsicWidth() {
        // Reports -1, meaning no intrinsic size, when no icon is wrapped.
        return iconDrawable != null ? iconDrawable.getIntrinsicWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return iconDrawable != null ? iconDrawable.getIntrinsicHeight() : -1;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();

        if (this.iconDrawable != null) {
            // While the flag is set, invalidations raised by the icon's setColorFilter, setAlpha,
            // setBounds and draw are ignored. Without it, every frame would request another redraw.
            this.drawingBase = true;
            this.iconDrawable.setColorFilter(colorFilter);
            this.iconDrawable.setAlpha(alpha);
            this.iconDrawable.setBounds(bounds);
            this.iconDrawable.draw(canvas);
            this.drawingBase = false;
        }

        if (showBadge) {
            int topInset = 0, rightInset = 0;
            // A padded icon reports the margin around its visible artwork, so the corner badge can
            // sit on the artwork's corner rather than on the padded box's corner.
            if(this.iconDrawable instanceof PaddedBitmapDrawable) {
                Rect insets = ((PaddedBitmapDrawable) this.iconDrawable).getScaledInsets();
                topInset = insets.top;
                rightInset = insets.right;
            }

            Drawable stamp = null;

            Resources res = this.context.getResources();
            if (fakeType == FakeType.Bind) {
                stamp = res.getDrawable(ResourceIds.Drawable2.ic_fake_app_bind);
            } else {
                if (this.forceBadge || badgeGravity == BadgeGravity.Center) {
                    stamp = LauncherUtils.getFakeDownloadIcon();
                }
            }

            // When the clip does not fully contain the bounds, the badge is placed against the
            // clip rectangle instead, so it stays inside the area being drawn.
            Rect canvasClipBounds = canvas.getClipBounds();
            if(!canvasClipBounds.contains(bounds))
                bounds = canvasClipBounds;

            if(stamp != null) {
                if(badgeGravity == BadgeGravity.RightTop) {
                    // The corner placement is used only when the stamp has the same constant state
                    // as the download resource. Any other stamp, such as the bind one, is drawn
                    // centered on the bottom edge.
                    if(stamp.getConstantState().equals(res.getDrawable(ResourceIds.Drawable2.ic_fake_app_download).getConstantState()))
                        drawCornerBadge(canvas, stamp, bounds, topInset, rightInset);
                    else
                        drawBottomBadge(canvas, stamp, bounds);
                }
                else if(badgeGravity == BadgeGravity.Center)
                    drawCenterBadge(canvas, stamp, bounds);
            }
        }
    }

    private void computeFitSize(int w, int h, Rect bounds, int[] outSize) {
        computeFitSizeWithin(w, h, bounds, outSize, false);
    }

    /**
     * Returns the stamp size unchanged when it fits the limit box, which is 60% of the bounds, or
     * the full bounds when isWithinVertical is set. Otherwise it scales to the limit along the
     * axis chosen by comparing aspect ratios, but never below 57% of the original size, so the
     * result can exceed the limit. Example: a 200x200 stamp in 100x100 bounds first becomes 60x60;
     * that is under 114, so the result is 114x114. A 100x50 stamp in the same bounds gives 60x30.
     */
    private void computeFitSizeWithin(int w, int h, Rect bounds, int[] outSize, boolean isWithinVertical) {
        int outW = w, outH = h;

        int boundW = (int) ((isWithinVertical ? 1.0f : 0.6f) * bounds.width());
        int boundH = (int) ((isWithinVertical ? 1.0f : 0.6f) * bounds.height());

        if(outW > boundW || outH > boundH) {
            float ratio = (float) outW / (float) outH;
            float boundRatio = (float) bounds.width() / (float) bounds.height();

            if(ratio > boundRatio) {
                outW = boundW;
                outH = (int) (boundW / ratio);
            }
            else {
                outH = boundH;
                outW = (int) (boundH * ratio);
            }

            if(outW < w*0.57f || outH < h*0.57f) {
                outW = (int) (w*0.57f);
                outH = (int) (h*0.57f);
            }
        }

        outSize[0] = outW;
        outSize[1] = outH;
    }

    /**
     * Centers the stamp on the top-right corner, moved inward by the icon's insets, then shifts it
     * left and down by whatever crosses the right or top edge. Example: bounds 0,0-100,100, stamp
     * fitted to 40x40, no insets: it starts at 80,-20-120,20 and ends at 60,0-100,40.
     */
    private void drawCornerBadge(Canvas canvas, Drawable stamp, Rect bounds, int topInset, int rightInset) {
        int stampW = stamp.getIntrinsicWidth();
        int stampH = stamp.getIntrinsicHeight();

        computeFitSize(stampW, stampH, bounds, size);
        stampW = size[0];
        stampH = size[1];

        int left = bounds.right - rightInset - (stampW/2);
        int top = bounds.top + topInset - (stampH/2);
        int right = left + stampW;
        int bottom = top + stampH;

        int cutRight = right - bounds.right;
        int cutTop = bounds.top - top;
        if(cutRight > 0) {
            left -= cutRight;
            right -= cutRight;
        }
        if(cutTop > 0) {
            top += cutTop;
            bottom += cutTop;
        }

        stamp.setBounds(left, top, right, bottom);
        stamp.draw(canvas);
    }

    /**
     * Fits the stamp against the 60% limit. The scale is then capped at 1, so the stamp is only
     * shrunk, never enlarged, when it is still larger than the bounds. Finally it is centered on
     * both axes.
     */
    private void drawCenterBadge(Canvas canvas, Drawable stamp, Rect bounds) {
        int stampW = stamp.getIntrinsicWidth();
        int stampH = stamp.getIntrinsicHeight();
        int boundW = bounds.width();
        int boundH = bounds.height();

        // fit to bounds
        computeFitSize(stampW, stampH, bounds, size);
        stampW = size[0];
        stampH = size[1];

        // calc scale and size
        float ratioW = (float) boundW / (float) stampW;
        float ratioH = (float) boundH / (float) stampH;
        float scale = Math.min(ratioW, ratioH);
        if(scale > 1.0f) scale = 1.0f;

        stampW = (int) (stampW * scale);
        stampH = (int) (stampH * scale);

        // compute position
        int stampX = bounds.left + ((boundW - stampW)/2);
        int stampY = bounds.top + ((boundH - stampH)/2);

        // draw
        stamp.setBounds(stampX, stampY, stampX + stampW, stampY + stampH);
        stamp.draw(canvas);
    }

    /**
     * Fits against the full bounds rather than 60%, then centers the stamp horizontally and aligns
     * its bottom with the bottom of the bounds.
     */
    private void drawBottomBadge(Canvas canvas, Drawable stamp, Rect bounds) {
        int stampW = stamp.getIntrinsicWidth();
        int stampH = stamp.getIntrinsicHeight();
        int boundW = bounds.width();
        int boundH = bounds.height();

        // fit to bounds
        computeFitSizeWithin(stampW, stampH, bounds, size, true);
        stampW = size[0];
        stampH = size[1];

        // calc scale and size
        float ratioW = (float) boundW / (float) stampW;
        float ratioH = (float) boundH / (float) stampH;
        float scale = Math.min(ratioW, ratioH);
        if(scale > 1.0f) scale = 1.0f;

        stampW = (int) (stampW * scale);
        stampH = (int) (stampH * scale);

        // compute position
        int stampX = bounds.left + ((boundW - stampW)/2);
        int stampY = bounds.bottom - stampH;

        // draw
        stamp.setBounds(stampX, stampY, stampX + stampW, stampY + stampH);
        stamp.draw(canvas);
    }

    /**
     * Reported as translucent whatever opacity the wrapped icon reports.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Alpha and the color filter are only stored here and are pushed onto the icon at the start of
     * each draw; the badge is drawn without them.
     */
    @Override
    public void setAlpha(int a) {
        this.alpha = a;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        this.colorFilter = cf;
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        // Only the wrapped icon's requests are forwarded, and none while draw is pushing state
        // into it.
        if(drawable == this.iconDrawable && this.drawingBase == false)
            invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable drawable, Runnable runnable, long l) {

    }

    @Override
    public void unscheduleDrawable(Drawable drawable, Runnable runnable) {

    }

    public Drawable getDrawable() {
        return iconDrawable;
    }
}
