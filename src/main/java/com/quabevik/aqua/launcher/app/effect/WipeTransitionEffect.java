/*
 * Reveals the panel background and previews through a clip window that slides with scroll
 * progress, instead of rotating or scaling the content. Each background and preview hook clips the
 * canvas, then shifts the content by half the scroll offset, so the content moves at half the
 * speed of the window. The panel hooks and all post hooks leave the canvas as it is.
 */
package com.quabevik.aqua.launcher.app.effect;

import android.graphics.Canvas;
import android.view.View;

import com.quabevik.aqua.launcher.app.myicon.MyIconDrawable;
import com.quabevik.aqua.launcher.view.PagedView;

public class WipeTransitionEffect implements DesktopViewScrollTransitionEffect, PagedView.PreviewScrollTransitionEffect {

    public boolean isNeedToCustomDrawingChildOrder() {
        return false;
    }

    public int getChildDrawingOrder(int childCount, int i, int currentPage) {
        return i;
    }

    /**
     * Returns false: this effect only ever narrows the canvas clip.
     */
    public boolean isNeedToExpandClipRect() { return false;  }

    /**
     * panel effects
     */
    public boolean onPreProcessForPanelEffect(Canvas canvas,
            float scrollProgress, View child, int pageWidth, int pageHeight,
            PagedView.OriginTransform originTransform) {

        return true;
    }

    public void onPostProcessForPanelEffect(Canvas canvas,
            float scrollProgress, View child, PagedView.OriginTransform originTransform) {
    }

    public void onRestoreEffect(View child, PagedView.OriginTransform originTransform) { }

    /**
     * panel background effects
     */
    public boolean onPreProcessForPanelBgEffect(Canvas canvas, MyIconDrawable d, float progress,
            int itemWidth, int itemHeight, int overScroll) {
        // The window is one item wide and starts at the scroll offset: itemWidth 720 at progress
        // 0.5 clips x 360 to 1080, and the content is then shifted by 180.
        final int clipLeft = (int) (itemWidth * progress);
        canvas.clipRect(clipLeft, 0, clipLeft + itemWidth, itemHeight);
        canvas.translate( (itemWidth * progress) * .5f, 0);
        return true;
    }

    public void onPostProcessForPanelBgEffect(Canvas canvas, MyIconDrawable d, float progress, int itemWidth, int itemHeight) { }

    /**
     * preview effects
     */
    public boolean onPreProcessForPreviewEffect(Canvas canvas,
            float scrollProgress, View child, int itemWidth, int itemHeight, int margin) {
        final float scrollX = itemWidth * scrollProgress;
        // The window is measured against the item width minus the margin. Negative progress clamps
        // its left side to 0 and shrinks its width; positive progress caps its right side at
        // itemWidth - margin.
        float clipLeft = ((itemWidth - margin) * scrollProgress);
        float clipRight = clipLeft + itemWidth;

        if(scrollProgress < .0f) {
            if (clipLeft < .0f) {
                clipLeft = .0f;
            }
            clipRight = clipLeft + (itemWidth - margin) * (1 - Math.abs(scrollProgress));
        } else if (clipRight > itemWidth - margin) {
            clipRight = (itemWidth - margin);
        }

        // Worked case with itemWidth 200 and margin 20: progress -0.5 gives scrollX -100, window
        // 0..90, clip 100..190 and a shift of 50; progress 0.5 gives window 90..180, clip -10..80
        // and a shift of -50.
        canvas.clipRect(clipLeft - scrollX, 0, clipRight - scrollX, itemHeight);

        canvas.translate((itemWidth * scrollProgress) * .5f - scrollX, 0);
        return true;
    }

    public void onPostProcessForPreviewEffect(Canvas canvas, float scrollProgress, View child, float dpScale) {
    }
}
