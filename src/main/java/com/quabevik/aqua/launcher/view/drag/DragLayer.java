/*
 * Hosts the drag visuals and routes touches to a DragController. It tracks one DragView child at a
 * time and lays it out at the position in its DragLayoutParams. It forwards intercept and touch
 * events to the controller given by setDragController, returning false while none is set. It also
 * gives the controller its coordinate helpers: child locations relative to the layer and
 * child-to-layer transforms.
 */
package com.quabevik.aqua.launcher.view.drag;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.quabevik.aqua.launcher.view.ViewGeometryUtils;

public class DragLayer extends FrameLayout {

    public static class DragLayoutParams extends FrameLayout.LayoutParams {
        public int positionX;
        public int positionY;

        public DragLayoutParams(int w, int h) {
            super(w, h);
        }
    }

    private DragController dragController;
    private View dragView;
    private View floatingGuideView;

    public DragLayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragLayer(Context context) {
        super(context);
    }

    @Override
    public void addView(View child) {
        super.addView(child);

        // Only this one-argument addView tracks DragViews, and adding a second while one is
        // present throws IllegalStateException.
        if (child instanceof DragView) {
            if (dragView != null)
                throw new IllegalStateException("Already having a DragView!");

            dragView = child;
        }
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);

        if (view == dragView)
            dragView = null;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // The cast relies on DragView.setBitmap having set DragLayoutParams; the dragged position
        // is applied as translation on top of this layout box.
        if (dragView != null) {
            DragLayoutParams layoutParams = (DragLayoutParams)dragView.getLayoutParams();
            int width = dragView.getMeasuredWidth();
            int height = dragView.getMeasuredHeight();
            dragView.layout(layoutParams.positionX, layoutParams.positionY,
                    width + layoutParams.positionX, height + layoutParams.positionY);
        }
    }

    public void setDragController(DragController dragController) {
        this.dragController = dragController;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return dragController == null ? false : dragController.onInterceptTouch(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return dragController == null ? false : dragController.onTouch(e);
    }

    /**
     * Example: a layer at (0, 72) in the window and a child at (40, 200) give (40, 128).
     */
    public void getRelativeLocation(View childView, int[] loc) {
        getLocationInWindow(loc);
        int x = loc[0];
        int y = loc[1];

        childView.getLocationInWindow(loc);
        loc[0] -= x;
        loc[1] -= y;
    }

    public boolean getTransformToDragLayer(View child, Matrix result) {
        // The returned flag comes from ViewGeometryUtils.getDescendantMatrix, and callers pass it
        // back to ViewGeometryUtils.mapPoints.
        boolean hasAffine = ViewGeometryUtils.getDescendantMatrix(child, this, result);
        return hasAffine;
    }

    public void setFloatingGuideView(View v) {
        // Replaces any earlier guide view, and passing null just removes the current one.
        if (floatingGuideView != null)
            removeView(floatingGuideView);

        floatingGuideView = v;

        if (floatingGuideView != null)
            addView(floatingGuideView);
    }
}
