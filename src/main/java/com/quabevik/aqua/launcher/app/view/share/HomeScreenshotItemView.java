/*
 * An image view that dims itself with a translucent black fill while pressed, focused or selected,
 * and, only while selected, also draws a selection drawable centred over the image. Because
 * drawableStateChanged invalidates the view, every change of pressed, focused or selected state
 * repaints it.
 */
package com.quabevik.aqua.launcher.app.view.share;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quabevik.aqua.launcher.resources.ResourceIds;

public class HomeScreenshotItemView extends ImageView {
    private final Rect bounds = new Rect();
    private final Paint paint = new Paint();

    public HomeScreenshotItemView(Context context) {
        this(context, null);
    }

    public HomeScreenshotItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeScreenshotItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // The ARGB value is black at alpha 0xbf (191 of 255), so the image underneath stays
        // visible but darkened.
        paint.setColor(0xbf000000);
        // The drawable is loaded once here. onDraw skips it if this returns null.
        selectedDrawable = getContext().getResources().getDrawable(ResourceIds.Drawable2.ic_homescreenshot_item_selected);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bounds are refreshed on every draw so the centring in the translate below follows
        // the view's current size.
        bounds.set(0, 0, getWidth(), getHeight());
        super.onDraw(canvas);

        if (isPressed() || isFocused() || isSelected()) {
            // drawPaint fills the whole clip area. It runs after super.onDraw, so the dim layer
            // lies over the image rather than under it.
            canvas.drawPaint(paint);
        }

        if (isSelected() && selectedDrawable != null) {
            // Saving the count and restoring to it undoes the translate below, so later drawing on
            // this canvas is not shifted.
            int count = canvas.getSaveCount();
            canvas.save();
            Rect b = createDrawableBounds(selectedDrawable);
            // Example: a 200x100 view with a 40x40 drawable moves the canvas by (100-20, 50-20) =
            // (80, 30), which centres the drawable.
            canvas.translate(bounds.centerX() - b.centerX(), bounds.centerY() - b.centerY());
            selectedDrawable.draw(canvas);
            canvas.restoreToCount(count);
        }
    }
    private Drawable selectedDrawable;

    /**
     * Uses the drawable's intrinsic size when both sides are positive, else the full view size.
     * The bounds always start at the origin, and onDraw does the centring by translating the
     * canvas.
     */
    private Rect createDrawableBounds(Drawable drawable) {
        Rect b = new Rect();
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        int vw = getWidth();
        int vh = getHeight();
        if (w > 0 && h > 0) {
            b.set(0, 0, w, h);
        } else {
            b.set(0, 0, vw, vh);
        }
        drawable.setBounds(b);
        return b;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Invalidating is needed because onDraw reads isPressed, isFocused and isSelected; without
        // it a state change would not repaint the dim layer.
        invalidate();
    }
}
