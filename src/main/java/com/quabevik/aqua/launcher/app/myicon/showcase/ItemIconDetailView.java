/*
 * Image view that starts an AnimatedIconView it displays on demand and resets it when the view
 * leaves its window.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quabevik.aqua.launcher.app.myicon.AnimatedIconView;

public class ItemIconDetailView extends ImageView {

    public ItemIconDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ItemIconDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemIconDetailView(Context context) {
        super(context);
    }

    /**
     * Does nothing unless the current drawable is an AnimatedIconView.
     */
    public void resetAnimation() {
        if (getDrawable() instanceof AnimatedIconView) {
            AnimatedIconView avi = (AnimatedIconView)getDrawable();
            // -1 repeats the animation endlessly
            avi.start(-1L);
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Any displayed AnimatedIconView is reset once the view is detached; other drawables are
        // left alone.
        if (getDrawable() instanceof AnimatedIconView) {
            AnimatedIconView avi = (AnimatedIconView)getDrawable();
            avi.reset();
        }
    }
}
