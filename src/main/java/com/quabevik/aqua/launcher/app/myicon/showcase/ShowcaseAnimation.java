/*
 * Animates a view's layout width and height linearly from their size when the animation is built
 * to a given target size. Each frame writes the interpolated size into the layout params and
 * requests a new layout.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ShowcaseAnimation extends Animation {
    private View target;

    private int startWidth;
    private int startHeight;

    private int targetWidth;
    private int targetHeight;


    public ShowcaseAnimation(View target, int width, int height) {
        this.target = target;

        this.targetWidth = width;
        this.targetHeight = height;

        this.startWidth = target.getWidth();
        this.startHeight = target.getHeight();
    }
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear blend, e.g. start 100, target 200 at time 0.5 gives 150; the int cast drops any
        // fraction.
        int newWidth = startWidth + (int)((targetWidth - startWidth) * interpolatedTime);
        int newHeight = startHeight + (int)((targetHeight - startHeight) * interpolatedTime);

        target.getLayoutParams().width = newWidth;
        target.getLayoutParams().height = newHeight;

        target.requestLayout();
    }
    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }
    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
