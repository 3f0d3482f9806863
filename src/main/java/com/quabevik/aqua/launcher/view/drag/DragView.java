/*
 * A view that draws the dragged bitmap inside a DragLayer and animates it. The bitmap, or a
 * launcher-icon fallback, sets the view's size and layout params and yields an outline copy. The
 * drag position is applied as translation offset by the touch point. A drop ends with a slide into
 * a drop-area rect or a scale-out, both 150 ms decelerating animations that report to a listener
 * the caller supplies.
 */
package com.quabevik.aqua.launcher.view.drag;

import android.animation.Animator.AnimatorListener;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.drag.DragLayer.DragLayoutParams;

@SuppressLint("ViewConstructor")
public class DragView extends View {

    private Bitmap dragBitmap;

    private Bitmap outlineBitmap;
    /**
     * One renderer shared by all instances and used by the static createOutlineBitmap.
     */
    private static OutlineRenderer outlineRenderer = new OutlineRenderer();

    private Paint paint = new Paint();
    /**
     * The touch point's offset inside the bitmap, subtracted in setDragPosition so the grabbed
     * spot stays under the finger.
     */
    private int touchOffsetX;
    private int touchOffsetY;

    /**
     * Scale at the moment an animator was created; each frame multiplies it by the animated value.
     */
    private float scaleStartX;
    private float scaleStartY;

    private Rect dropAreaRect;
    private float translateStartX;
    private float translateStartY;

    public DragView(Context context, Bitmap bitmap, int touchOffsetX, int touchOffsetY) {
        super(context);

        setBitmap(bitmap, touchOffsetX, touchOffsetY);
    }

    protected void setBitmap(Bitmap bitmap, int touchOffsetX, int touchOffsetY) {
        this.touchOffsetX = touchOffsetX;
        this.touchOffsetY = touchOffsetY;

        // If neither the given bitmap nor the fallback is usable, the view gets app-icon-size
        // params and dragBitmap stays null, so it measures through View's default and draws
        // nothing.
        if (bitmap == null)
            bitmap = getFallbackBitmap();

        DragLayoutParams layoutParams;
        if (bitmap != null) {
            layoutParams = new DragLayoutParams(bitmap.getWidth(), bitmap.getHeight());
        } else {
            int size = getContext().getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
            layoutParams = new DragLayoutParams(size, size);
        }
        setLayoutParams(layoutParams);
        if (bitmap != null) {
            this.dragBitmap = bitmap;
            this.outlineBitmap = createOutlineBitmap(bitmap);
        }
    }

    /**
     * Returns null when the drawable is not a BitmapDrawable.
     */
    protected Bitmap getFallbackBitmap() {
        Drawable fallbackDrawable = getContext().getResources().getDrawable(ResourceIds.Drawable2.ic_launcher);
        Bitmap bitmap = fallbackDrawable instanceof BitmapDrawable ? ((BitmapDrawable)fallbackDrawable).getBitmap() : null;

        return bitmap;
    }

    public Bitmap getOutlineBitmap() {
        return outlineBitmap;
    }

    public static Bitmap createOutlineBitmap(Bitmap bitmap) {
        try {
            Canvas drawCanvas = new Canvas();
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            Rect srcRegion = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

            // Shrinks the image to leave at least 2 px on each side, then centres it: a 100x80
            // bitmap gives scale min(0.96, 0.95) = 0.95, drawn at 95x76 offset by (2, 2). Any
            // failure prints the stack trace and returns null.
            float scale = Math.min((float) (w - 4) / bitmap.getWidth(), (float) (h - 4) / bitmap.getHeight());
            int scaledWidth = (int) (bitmap.getWidth() * scale);
            int scaledHeight = (int) (bitmap.getHeight() * scale);
            Rect scaledRegion = new Rect(0, 0, scaledWidth, scaledHeight);

            scaledRegion.offset((w - scaledWidth) / 2, (h - scaledHeight) / 2);

            Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

            drawCanvas.setBitmap(result);
            drawCanvas.drawBitmap(bitmap, srcRegion, scaledRegion, null);
            outlineRenderer.drawOutline(result, drawCanvas, 0xffe4e4e4, 0xffe4e4e4);
            // Detaches the canvas from the result bitmap.
            drawCanvas.setBitmap(null);

            return result;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public DragLayoutParams getLayoutParams() {
        return (DragLayoutParams)super.getLayoutParams();
    }

    public void setDragPosition(int x, int y) {
        DragLayoutParams layoutParams = getLayoutParams();

        // Example: offsets (30, 20) and point (200, 300) give translation (170, 280).
        setTranslationX(x - touchOffsetX);
        setTranslationY(y - touchOffsetY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (dragBitmap != null)
            setMeasuredDimension(dragBitmap.getWidth(), dragBitmap.getHeight());
        else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (dragBitmap != null)
            canvas.drawBitmap(dragBitmap, 0, 0, paint);
    }

    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
        invalidate();
    }

    public void setMaskFilter(MaskFilter cf) {
        paint.setMaskFilter(cf);
        invalidate();
    }

    public void setDropAreaRect(Rect rect) {
        this.dropAreaRect = rect;
    }

    public void animateToDropArea(AnimatorListener listener) {
        // With no drop area set, the listener's onAnimationEnd is called at once with a null
        // animator. Otherwise t runs from 1 to 0, so the translation starts where the view is and
        // ends at the inset rect's top-left corner.
        if (dropAreaRect == null) {
            listener.onAnimationEnd(null);
        } else {
            ValueAnimator valueAnimator = new ValueAnimator();
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.setFloatValues(1, 0);
            valueAnimator.setDuration(150);
            valueAnimator.addListener(listener);
            valueAnimator.addUpdateListener(new AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    Float t = (Float)animator.getAnimatedValue();

                    if (t != null) {
                        setTranslationX(dropAreaRect.left + t * translateStartX);
                        setTranslationY(dropAreaRect.top + t * translateStartY);
                    }
                }
            });

            insetByViewSize(dropAreaRect);
            // The start deltas are taken after insetting and before start, because the update
            // listener reads these fields on every frame.
            translateStartX = getTranslationX() - dropAreaRect.left;
            translateStartY = getTranslationY() - dropAreaRect.top;

            valueAnimator.start();
        }
    }

    private void insetByViewSize(Rect rect) {
        // Shrinks the caller's rect in place so its top-left is where a view of this size sits
        // centred in it, e.g. a rect 120 wide and a view 100 wide move left and right in by 10.
        int insetX = (rect.width() - getWidth()) / 2;
        int insetY = (rect.height() - getHeight()) / 2;

        rect.left += insetX;
        rect.top += insetY;
        rect.right -= insetX;
        rect.bottom -= insetY;
    }

    public void scaleUp() {
        // Scales relative to the current scale, e.g. 1.0 grows to 1.1, just as scaleDown reaches
        // 0.9 of whatever scale it starts from.
        createScaleAnimator(1.0f, 1.1f).start();
    }

    public void scaleDown() {
        createScaleAnimator(1.0f, 0.9f).start();
    }

    public void animateScaleOut(AnimatorListener listener) {
        createScaleAnimator(listener, 1.0f, 0.0f).start();
    }

    public ValueAnimator createScaleAnimator(float... floatValues) {
        return createScaleAnimator(null, floatValues);
    }

    public ValueAnimator createScaleAnimator(AnimatorListener listener, float... floatValues) {
        // The scaleStart fields are captured when the animator is created, not when it starts, and
        // all animators from this view share them.
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setFloatValues(floatValues);
        valueAnimator.setDuration(150);
        if (listener != null) {
            valueAnimator.addListener(listener);
        }
        valueAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                Float t = (Float)animator.getAnimatedValue();

                if (t != null) {
                    setScaleX(t * scaleStartX);
                    setScaleY(t * scaleStartY);
                }
            }
        });

        scaleStartX = getScaleX();
        scaleStartY = getScaleY();

        return valueAnimator;
    }
}
