/*
 * Draws fading drop-location highlights onto a host view's canvas, using a ring of four slots.
 * Each call to changeDropLoacation moves to the next slot, fades it in at the new rectangle and
 * fades out the slot that was current, so several highlights can overlap while they fade. The
 * owner must call draw from its own drawing pass. Every animator frame invalidates the target view
 * to start that pass. setDropImage supplies the bitmap for all slots, and disappearAll fades
 * everything out and can release the images once the fades end.
 */
package com.quabevik.aqua.launcher.view.drag;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.view.FastBitmapDrawable;

public class DropDrawer {

    /**
     * Size of the slot ring. A slot comes back into use after four location changes even if its
     * fade has not finished, because changeDropLoacation cancels its animator first.
     */
    private static final int NUMBER_OF_DROPS = 4;
    private static final long DURATION_ANI = 250l;

    private View targetView;
    private DropDrawable[] dropDrawables = new DropDrawable[NUMBER_OF_DROPS];
    /**
     * Index of the slot that was faded in most recently. -1 means none yet, and startDisappearAnim
     * treats that as nothing to fade.
     */
    private int curDrwableIndex;

    private final Rect currentDropLocation = new Rect();
    private int dropDrawableWidth;
    private int dropDrawableHeight;
    /**
     * Set whenever the image or the location changes, so that draw recomputes dropDrawableScale
     * lazily on its next pass.
     */
    private boolean dropDrawableSizeInvalidated = true;
    /**
     * One scale shared by all slots, so older slots that are still fading out are drawn with the
     * scale computed for the latest location.
     */
    private float dropDrawableScale = 1f;

    public DropDrawer(View targetView) {
        this.targetView = targetView;
        curDrwableIndex = -1;
        for(int i = 0; i < NUMBER_OF_DROPS; i++)
            dropDrawables[i] = new DropDrawable();
    }

    /**
     * Listeners are removed first so that a pending removal listener from disappearAll(true)
     * cannot null out the new image when an in-flight fade ends. Each slot gets its own wrapper
     * around the shared bitmap because each slot sets its own alpha.
     */
    public void setDropImage(Bitmap dropImageBitmap) {
        this.dropDrawableWidth = dropImageBitmap.getWidth();
        this.dropDrawableHeight = dropImageBitmap.getHeight();
        this.dropDrawableSizeInvalidated = true;

        for(int i = 0; i < NUMBER_OF_DROPS; i++) {
            dropDrawables[i].getAlphaAnimator().removeAllListeners();
            dropDrawables[i].setDropDrawable(new FastBitmapDrawable(dropImageBitmap));
        }
    }

    /**
     * Fits the image inside the current drop rect and keeps its aspect ratio. For example, a
     * 100x100 image in an 80x60 rect gives scaleX 0.8 and scaleY 0.6, so the scale is 0.6.
     */
    public void draw(Canvas canvas) {
        if(dropDrawableSizeInvalidated) {
            Rect dropRect = currentDropLocation;

            float scaleX = 1f;
            float scaleY = 1f;
            if(this.dropDrawableWidth != dropRect.width())
                scaleX = (float)dropRect.width() / this.dropDrawableWidth;
            if(this.dropDrawableHeight != dropRect.height())
                scaleY = (float)dropRect.height() / this.dropDrawableHeight;

            this.dropDrawableScale = Math.min(scaleX, scaleY);

            this.dropDrawableSizeInvalidated = false;
        }

        for(DropDrawable dropDrawable : dropDrawables)
            dropDrawable.draw(canvas);
    }

    public void changeDropLoacation(Rect newRect) {
        // Captured before the index advances so that the old slot can be faded out after the new
        // one starts.
        int prevDrawableIndex = curDrwableIndex;
        int dropRectIndex = getNextDrawableIndex();

        DropDrawable dropDrawable = dropDrawables[dropRectIndex];
        dropDrawable.setRect(newRect);
        currentDropLocation.set(newRect);
        dropDrawableSizeInvalidated = true;

        ValueAnimator alphaAnimator = dropDrawable.getAlphaAnimator();
        // The slot may still be fading out from an earlier use, so it is cancelled and the fade-in
        // always restarts from 0 rather than from its current value.
        alphaAnimator.cancel();
        alphaAnimator.setInterpolator(new DecelerateInterpolator());
        alphaAnimator.setDuration(DURATION_ANI);
        alphaAnimator.setFloatValues(0f, 1f);
        alphaAnimator.start();

        startDisappearAnim(prevDrawableIndex);
    }

    /**
     * When removeDropBitmap is set, slots that are still fading clear their image from a listener
     * when the fade ends or is cancelled. Slots that are already at zero were not restarted, so
     * they clear their image at once.
     */
    public void disappearAll(boolean removeDropBitmap) {
        for(int i = 0; i < NUMBER_OF_DROPS; i++)
            startDisappearAnim(i);

        if(removeDropBitmap) {
            for(int i = 0; i < NUMBER_OF_DROPS; i++) {
                final DropDrawable dropDrawable = dropDrawables[i];
                if(dropDrawable.getAlphaAnimator().isStarted()) {
                    dropDrawable.getAlphaAnimator().addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {}
                        @Override
                        public void onAnimationRepeat(Animator animation) {}
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            dropDrawable.setDropDrawable(null);
                            // Removes all listeners, this one included, so the clearing runs only
                            // once per fade.
                            animation.removeAllListeners();
                        }
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            dropDrawable.setDropDrawable(null);
                            animation.removeAllListeners();
                        }
                    });
                } else {
                    dropDrawable.setDropDrawable(null);
                }
            }
        }
    }

    public void disappearAll() {
        disappearAll(false);
    }

    public void invalidate() {
        this.targetView.invalidate();
    }

    /**
     * Wraps around, for example from 3 to 0. The first call, starting from -1, yields 0.
     */
    private int getNextDrawableIndex() {
        curDrwableIndex = ((curDrwableIndex+1) % NUMBER_OF_DROPS);
        return curDrwableIndex;
    }

    /**
     * Fades from the slot's current value rather than from 1. A slot interrupted at 0.4 during its
     * fade-in therefore goes from 0.4 to 0 without jumping. The cancel comes before the zero
     * check, so a hidden slot is always left stopped.
     */
    private void startDisappearAnim(int drawableIndex) {
        if(drawableIndex == -1)
            return;

        final DropDrawable dropDrawable = dropDrawables[drawableIndex];
        final ValueAnimator alphaAnimator = dropDrawable.getAlphaAnimator();
        final float curValue = dropDrawable.getLastAnimatedValue();

        alphaAnimator.cancel();
        if(curValue == 0f)
            return;
        alphaAnimator.setInterpolator(new DecelerateInterpolator());
        alphaAnimator.setFloatValues(curValue, 0f);
        alphaAnimator.setDuration(DURATION_ANI);
        alphaAnimator.start();
    }

    /**
     * One highlight slot. It draws a dim cell background that fills its rect, then the drop image
     * scaled by the shared scale, both with the base alpha multiplied by the animated value.
     */
    class DropDrawable extends Drawable {
        private Drawable drawable;
        private int alpha = 255;
        private Rect dropRect = new Rect();
        private ValueAnimator alphaAnimator = new ValueAnimator();
        private Drawable cellDimDrawable;

        public DropDrawable() {
            this.alphaAnimator.addUpdateListener(animatorUpdateListener);
            // animatorUpdateListener is set by a field initializer of the outer class, so it
            // already exists when the outer constructor creates the slots.
            this.cellDimDrawable = targetView.getContext().getResources().getDrawable(R.drawable.desktoppanel_dropcell_dim);
        }

        public void setDropDrawable(Drawable drawable) {
            this.drawable = drawable;
        }

        public void setRect(Rect rect) {
            dropRect.set(rect);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }

        @Override
        public void draw(Canvas canvas) {
            float aniAlpha = getLastAnimatedValue();
            if(aniAlpha == 0f || drawable == null)
                return;
            // For example, a base alpha of 255 and an animated value of 0.5 give 127.
            int alpha = (int)(this.alpha * aniAlpha);
            canvas.save();
            {
                // The canvas is translated so that drawing starts at the rect's top-left. The dim
                // background is drawn before scaling, so only the image, drawn at its intrinsic
                // size, is scaled.
                canvas.translate(dropRect.left, dropRect.top);
                if(cellDimDrawable != null) {
                    cellDimDrawable.setBounds(0, 0, dropRect.width(), dropRect.height());
                    cellDimDrawable.setAlpha(alpha);
                    cellDimDrawable.draw(canvas);
                }
                if(dropDrawableScale != 1f)
                    canvas.scale(dropDrawableScale, dropDrawableScale);

                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                drawable.setAlpha(alpha);
                drawable.draw(canvas);
            }
            canvas.restore();
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setAlpha(int alpha) {
            this.alpha = alpha;
        }

        public ValueAnimator getAlphaAnimator() {
            return alphaAnimator;
        }

        /**
         * A null animated value is treated as 0, which means hidden.
         */
        public float getLastAnimatedValue() {
            return ((Float)getAlphaAnimator().getAnimatedValue() == null) ? 0f : (Float)getAlphaAnimator().getAnimatedValue();
        }
    }

    /**
     * Each frame of any slot's animator invalidates the host view, so that its drawing pass calls
     * draw again.
     */
    private final ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            invalidate();
        }
    };
}
