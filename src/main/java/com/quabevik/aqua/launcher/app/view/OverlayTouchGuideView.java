/*
 * Places a 48 dp orange circle over the centre of an anchor view and pulses it to guide a touch.
 * attachTo creates the view, centres it on the anchor through left and top margins in a
 * FrameLayout container, and adds it; show then starts the pulse, which fades and grows in over
 * 370 ms and fades out over 130 ms. Each half's PulseListener starts the other half when it ends
 * normally, so the loop stops once an animation is cancelled or the view is removed.
 */
package com.quabevik.aqua.launcher.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.resources.ResourceIds;

/**
 * A pulsing circle placed over the center of an anchor view to guide the user's touch.
 */
public class OverlayTouchGuideView extends View {

    public OverlayTouchGuideView(Context context) {
        super(context);
    }

    public OverlayTouchGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverlayTouchGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Both rects are global, so subtracting the container's top-left gives the anchor centre in
     * container coordinates, and half the size is taken off to centre the circle. Example: at
     * density 3 the size is 144 px, so an anchor centre x of 500 and a container left of 100 give
     * a left margin of 500 - 100 - 72 = 328.
     */
    public static OverlayTouchGuideView attachTo(Context context, View anchor, FrameLayout container) {
        final OverlayTouchGuideView overlayTouchGuideView = new OverlayTouchGuideView(context);
        overlayTouchGuideView.setBackgroundDrawable(new CircleDrawable());
        Rect containerVisRect = new Rect();
        container.getGlobalVisibleRect(containerVisRect);

        Rect anchorVisRect = new Rect();
        anchor.getGlobalVisibleRect(anchorVisRect);

        int dipSize = 48;
        int size = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipSize, context.getResources().getDisplayMetrics());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
        layoutParams.setMargins((int) (anchorVisRect.centerX() - containerVisRect.left - size / 2f),
                (int) (anchorVisRect.centerY() - containerVisRect.top - size / 2f), 0, 0);

        container.addView(overlayTouchGuideView, layoutParams);
        return overlayTouchGuideView;
    }

    public void show() {
        // Each pulse starts invisible at zero scale; hide only fades alpha, so the scale is reset
        // here.
        setAlpha(0f);
        setScaleX(0f);
        setScaleY(0f);
        // show and hide call each other when they end, so the pulse repeats until it is
        // cancelled or the view is removed. setListener replaces the previous listener.
        animate().alpha(0.45f).scaleX(1f).scaleY(1f).setDuration(370).setListener(new PulseListener(false));
    }

    private void hide() {
        animate().alpha(0f).setDuration(130).setListener(new PulseListener(true));
    }

    /** Starts the pulse's other half when this half ends on its own while the view is attached. */
    private class PulseListener extends AnimatorListenerAdapter {
        /**
         * true for the fade-out half, whose end starts show; false for show, whose end starts
         * hide.
         */
        private final boolean showNext;
        /**
         * Set on cancel; ViewPropertyAnimator still calls onAnimationEnd after a cancel, and this
         * flag stops the chain there.
         */
        private boolean cancelled;

        PulseListener(boolean showNext) {
            this.showNext = showNext;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            cancelled = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            if (cancelled || getParent() == null) return;
            if (showNext) show();
            else hide();
        }
    }

    static class CircleDrawable extends Drawable {
        private Paint paint = new Paint();
        private Rect bounds = new Rect();

        public CircleDrawable() {
            // The colour comes from the application's resources, since the drawable has no context
            // of its own.
            paint.setColor(LauncherApplication.getInstance().getResources().getColor(ResourceIds.Color2.orange_ff5112));
        }

        @Override
        public void draw(Canvas canvas) {
            // The radius is half the square kept by onBoundsChange.
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 2, paint);
        }

        /**
         * Alpha and colour filter are ignored here; the pulse fades through the view's own alpha
         * instead.
         */
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // Keeps the largest square centred in the bounds: 144 by 150 gives a half size of 72
            // and a 144 px square; odd sizes round down.
            int halfSize = Math.min(bounds.width(), bounds.height()) / 2;
            this.bounds.set(bounds.centerX() - halfSize, bounds.centerY() - halfSize,
                    bounds.centerX() + halfSize, bounds.centerY() + halfSize);
        }
    }

}
