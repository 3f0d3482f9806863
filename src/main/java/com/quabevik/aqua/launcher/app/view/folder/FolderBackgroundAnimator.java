/*
 * Draws an animated folder background that pops between two alternating layers, each a scaled
 * folder-icon drawable. animateInto grows the next layer from half to full size at the given
 * bounds while the previously active layer shrinks to nothing, and fadeOutAll shrinks every layer.
 * Each layer's scale is read straight from its own ValueAnimator. A shared update listener
 * invalidates the host view on every frame, so drawLayers, called from that view's drawing,
 * repaints with the new scales.
 */
package com.quabevik.aqua.launcher.app.view.folder;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.quabevik.aqua.launcher.resources.ResourceIds;

public class FolderBackgroundAnimator {
    /**
     * Two layers let the outgoing and incoming backgrounds animate at the same time.
     */
    private final static int ANIMATION_LAYER_COUNT = 2;

    private AnimatedDrawable2[] layers = new AnimatedDrawable2[ANIMATION_LAYER_COUNT];
    /**
     * Index of the layer most recently animated in; -1 until the first animateInto call.
     */
    private int currentIndex;
    private View view;
    private final ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            invalidateView();
        }
    };

    /**
     * Each layer gets its own folder-icon background and its own animator, and all of them report
     * to the same invalidating listener.
     */
    public FolderBackgroundAnimator(View view) {
        this.view = view;
        currentIndex = -1;
        for (int i = 0; i < layers.length; ++i) {
            layers[i] = new AnimatedDrawable2();
            layers[i].setContent(createBackground());
            layers[i].getAnimator().addUpdateListener(updateListener);
        }
    }

    private Drawable createBackground() {
        FolderIconDrawable ret = new FolderIconDrawable(view.getContext());
        ret.setBackground(view.getContext().getResources().getDrawable(ResourceIds.Drawable2.ic_folder_bg));
        return ret;
    }

    /**
     * Layers with zero scale or no content draw nothing, so both can be drawn unconditionally.
     */
    public void drawLayers(Canvas canvas) {
        for (int i = 0; i < layers.length; ++i) {
            layers[i].draw(canvas);
        }
    }

    /**
     * Moves only the current layer and needs animateInto to have run first, because currentIndex
     * is -1 before that and would index outside the array.
     */
    public void setLayerBounds(Rect bounds) {
        layers[currentIndex].setTargetBounds(bounds);
    }

    /**
     * The previous index is captured before nextLayerIndex advances it, so the layer that shrinks
     * is the one that was active. On the first call it is -1 and nothing fades.
     */
    public void animateInto(Rect bounds) {
        int prevIndex = currentIndex;

        int layerIndex = nextLayerIndex();
        AnimatedDrawable2 layer = layers[layerIndex];
        layer.setTargetBounds(bounds);
        ValueAnimator animator = layer.getAnimator();
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(150);
        // Starting at 0.5 makes the layer appear at half size and grow, decelerating, to full size
        // over 150 ms.
        animator.setFloatValues(0.5f, 1f);
        animator.start();

        fadeOutLayer(prevIndex);
    }

    public void fadeOutAll() {
        for (int i = 0; i < layers.length; ++i) {
            fadeOutLayer(i);
        }
    }

    private void fadeOutLayer(int prevIndex) {
        if (prevIndex != -1) {
            AnimatedDrawable2 prevLayer = layers[prevIndex];
            ValueAnimator animator = prevLayer.getAnimator();
            float currentScale = prevLayer.getScale();
            // A layer at scale 0 (never started, or already shrunk away) is left alone so it does
            // not restart.
            if (currentScale <= 0) {
                return;
            }

            animator.setInterpolator(new AccelerateInterpolator());
            // Shrinks from wherever the layer currently is, so interrupting a grow-in does not
            // jump back to full size first.
            animator.setFloatValues(currentScale, 0);
            animator.setDuration(150);
            animator.start();
        }
    }

    public void invalidateView() {
        view.invalidate();
    }

    private int nextLayerIndex() {
        // Alternates 0, 1, 0, ...; from the initial -1 the first call yields 0.
        currentIndex = (currentIndex + 1) % ANIMATION_LAYER_COUNT;
        return currentIndex;
    }

    /**
     * Drawable wrapper that draws its content scaled about the center of its target bounds, with
     * the scale taken from its own animator.
     */
    class AnimatedDrawable2 extends Drawable {
        private Drawable content;
        private int alpha = 255;
        private Rect bounds = new Rect();
        private ValueAnimator animator = new ValueAnimator();

        public AnimatedDrawable2() {
        }

        public void setContent(Drawable content) {
            this.content = content;
        }

        public void setTargetBounds(Rect bounds) {
            this.bounds.set(bounds);
        }

        @Override
        public void draw(Canvas canvas) {
            float scale = getScale();
            if (scale <= 0 || content == null) {
                return;
            }

            canvas.save();
            // After the translation the content is drawn from (0,0), and the scale pivot uses
            // integer halves of the size; e.g. bounds of 100×80 pivot at (50, 40).
            canvas.translate(bounds.left, bounds.top);
            int width = bounds.width();
            int height = bounds.height();
            canvas.scale(scale, scale, width / 2, height / 2);

            content.setAlpha(alpha);
            content.setBounds(0, 0, width, height);
            content.draw(canvas);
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

        @Override
        public void setColorFilter(ColorFilter cf) {

        }

        public ValueAnimator getAnimator() {
            return animator;
        }

        public float getScale() {
            // getAnimatedValue is null before any float values have been set, and that counts as
            // scale 0, so a fresh layer stays hidden.
            Float scale = (Float) getAnimator().getAnimatedValue();
            return scale == null ? 0f : scale;
        }
    }
}
