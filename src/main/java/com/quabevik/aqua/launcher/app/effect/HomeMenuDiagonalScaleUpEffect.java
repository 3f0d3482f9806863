/*
 * Shrinks and reveals the items of a grid page one cell at a time along a diagonal as the page
 * scrolls. The panel hook shifts the canvas, then computes a per-item scale from the page's offset
 * and each item's row and column, and applies it through scaleItem. Because these scales are set
 * on the views rather than the canvas, onRestoreEffect must run when the transition ends to put
 * every item back to full size.
 */
package com.quabevik.aqua.launcher.app.effect;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.quabevik.aqua.launcher.view.PagedView;

public class HomeMenuDiagonalScaleUpEffect implements HomeMenuViewScrollTransitionEffect {
    
    private int iconResId;
    private int newMarkResId;
    private int textResId;
    
    private int numRows;
    private int numColumns;
    
    /**
     * numColumns turns a child index into a grid cell; a zero value makes the division throw
     * inside the try, so every item is skipped.
     */
    public HomeMenuDiagonalScaleUpEffect(int numRows, int numColumns,
            int iconResId, int newMarkResId, int textResId) {
        this.numRows = numRows;
        this.numColumns = numColumns;
        this.iconResId = iconResId;
        this.newMarkResId = newMarkResId;
        this.textResId = textResId;
    }

    @Override
    public boolean onPreProcessForPanelEffect(Canvas canvas, float ratio, View child, int pageWidth, int pageHeight, PagedView.OriginTransform originTransform) {
        final float originScale = originTransform.scale;
        
        // Falls linearly from originScale at rest to 0 one page away, e.g. 0.5 at ratio 0.5 with
        // originScale 1.
        float zoomScale = (originScale - Math.abs(ratio) * originScale);
        float translateX = pageWidth * ratio;
        
        // Moves drawing by -pageWidth * ratio, e.g. 540 pixels left for ratio 0.5 on a 1080-pixel
        // page.
        canvas.translate(-translateX, 0);
        
        for (int i = 0; i < ((ViewGroup)child).getChildCount(); ++i) {
            try {
                int rowIndex = i / numColumns;
                int columnIndex = i % numColumns;
                
                // Cell distance from the top-left corner; scrolling the other way measures from
                // the bottom-right corner, which reverses the stagger.
                int remainTime = rowIndex + columnIndex;
                if (ratio >= 0) {
                    remainTime = (numRows - 1) + (numColumns - 1) - remainTime;
                }

                float homeMenuItemZoomScale = zoomScale * (1 + remainTime * 0.2f); // Magic Factor
                homeMenuItemZoomScale = Math.min(1f, homeMenuItemZoomScale);
                // Values below 0.5 vanish and [0.5, 1] maps onto [0, 1]: in a 4x4 grid at ratio
                // 0.5, cell 0 has remainTime 6, so 0.5 * 2.2 = 1.1 caps at 1 and stays full size,
                // while cell 15 has remainTime 0 and scales to 0.
                homeMenuItemZoomScale = Math.max(homeMenuItemZoomScale - 0.5f, 0f) * 2;
                
                scaleItem((ViewGroup)((ViewGroup)child).getChildAt(i), homeMenuItemZoomScale);
            } catch (Exception exception) {
                // items without the expected views are skipped
            } 
        }
        
        return true;
    }
    
    @Override
    public void onPostProcessForPanelEffect(Canvas canvas, float ratio, View child, PagedView.OriginTransform originTransform) {
        // do nothing
    }
    
    @Override
    public void onRestoreEffect(View child, PagedView.OriginTransform originTransform) {
        child.setAlpha(1.f);
        child.setScaleX(originTransform.scale);
        child.setScaleY(originTransform.scale);
        if (child instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup)child).getChildCount(); ++i) {
                try {
                    scaleItem((ViewGroup)((ViewGroup)child).getChildAt(i), 1f);
                } catch (Exception exception) {
                    // items without the expected views are skipped
                }
            }
        }
    }
    
    /** Scales an item's icon and new mark and fades its label by the same amount. */
    private void scaleItem(ViewGroup group, float scale) {
        // findViewById returns null for a missing id, and the NullPointerException that follows is
        // what the callers' catch blocks absorb.
        View iconView = group.findViewById(iconResId);
        View newMarkView = group.findViewById(newMarkResId);
        View textView = group.findViewById(textResId);
        iconView.setScaleX(scale);
        iconView.setScaleY(scale);
        newMarkView.setScaleX(scale);
        newMarkView.setScaleY(scale);
        textView.setAlpha(scale);
    }
    
    @Override
    public boolean isNeedToExpandClipRect() {
        return false;
    }
    
    @Override
    public boolean isNeedToCustomDrawingChildOrder() {
        return false;
    }
    
    @Override
    public int getChildDrawingOrder(int childCount, int i, int currentPage) {
        return i;
    }

}
