/*
 * A square saturation and brightness picker for one hue. A 255 × 255 bitmap, stretched over the
 * first child image, shows the base color fading to white across and to black downward, and a
 * focus marker sits at the point of the current color. Touches map position to saturation and
 * value, keep the base hue, and report the color to the listener. setColor derives the base color
 * from a color's hue and moves the marker, while setBaseColor changes only the hue; the gradient
 * is redrawn on the next pre-draw pass.
 */
package com.quabevik.aqua.launcher.app.view.colorpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quabevik.aqua.launcher.resources.ResourceIds;

public class ColorBrightnessSelector extends FrameLayout {

    private ImageView brightnessView;
    private Bitmap bitmap;
    private Canvas canvas;
    private Paint paint;
    /**
     * Base color last painted into the bitmap, so the gradient is redrawn only when it changes.
     */
    private int lastBaseColor = -1;

    private View focusView;
    private FrameLayout.LayoutParams focusParams;

    private OnColorChangedListener listener;
    /**
     * Hue source at full saturation and value, painted as the top-left corner of the gradient.
     */
    private int baseColor;
    private int color;

    public ColorBrightnessSelector(Context context) {
        super(context);
        init();
    }

    public ColorBrightnessSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColorBrightnessSelector(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }

    @Override
    protected void onFinishInflate() {
        // The selector itself carries the id the dialog finds it by; its gradient is its first child.
        brightnessView = (ImageView) getChildAt(0);
        // Runs before every frame, but drawGradient returns at once unless the base color changed.
        brightnessView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                drawGradient(baseColor);
                return true;
            }
        });

        bitmap = Bitmap.createBitmap(255, 255, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        paint = new Paint();
        brightnessView.setImageBitmap(bitmap);
        brightnessView.setScaleType(ImageView.ScaleType.FIT_XY);

        focusView = findViewById(ResourceIds.Id.color_focus);
        focusParams = (LayoutParams) focusView.getLayoutParams();
        // One-shot listener: it positions the marker once layout has given the views a size.
        // Before then the widths are 0 and the marker would sit at the corner.
        focusView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                focusView.removeOnLayoutChangeListener(this);
                moveFocusToColor(color);
                brightnessView.invalidate();
            }
        });
    }

    /**
     * Multiplies a top-to-bottom white-to-black ramp by a left-to-right base-to-white ramp. The
     * top-left is therefore the base color, the top-right white and the bottom row black, matching
     * the mapping in onTouchEvent.
     */
    private void drawGradient(int color) {
        if (lastBaseColor != color) {
            lastBaseColor = color;
            LinearGradient vLgc = new LinearGradient(255, 0, 255, 255, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
            LinearGradient hLgc = new LinearGradient(0, 0, 255, 0, lastBaseColor, Color.WHITE, Shader.TileMode.CLAMP);
            ComposeShader shader = new ComposeShader(vLgc, hLgc, PorterDuff.Mode.MULTIPLY);
            paint.setShader(shader);
            canvas.drawRect(0, 0, 255, 255, paint);
        }
    }


    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Touch points are clamped to 0..width and 0..height of the gradient image.
        final int width = brightnessView.getWidth();
        int x = (int)event.getX();

        if (x < 0) {
            x = 0;
        } else if (x > width) {
            x = width;
        }

        final int height = brightnessView.getHeight();
        int y = (int)event.getY();
        if (y < 0) {
            y = 0;
        } else if (y > height) {
            y = height;
        }

        final float percentPerMax = 1.0f;
        final float[] hsv = new float[3];
        Color.colorToHSV(baseColor, hsv);
        // Left is full saturation and top is full value. Example: a 200 × 200 image touched at
        // (50, 100) gives saturation 0.75 and value 0.5 with the base hue.
        hsv[1] = ((width - x) / (float)width * percentPerMax);
        hsv[2] = ((height - y) / (float)height * percentPerMax);

        color = Color.HSVToColor(hsv);

        moveFocus(x, y);
        if (listener != null) {
            // Down, move and up all report the same color; other actions such as cancel update the
            // color and marker without notifying.
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                listener.onColorChanged(color);
                break;
            case MotionEvent.ACTION_UP:
                listener.onColorChanged(color);
                break;
            default:
                break;
            }
        }

        // Consumes the gesture so the later move and up events arrive.
        return true;
    }

    /**
     * The base color is this color's hue at full saturation and value, so setBaseColor keeps this
     * color's saturation and value.
     */
    public void setColor(int color) {
        this.color = color;
        final float percentPerMax = 1.0f;
        final float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[1] = percentPerMax;
        hsv[2] = percentPerMax;
        moveFocusToColor(color);
        int baseColor = Color.HSVToColor(hsv);
        setBaseColor(baseColor);
    }

    public int getColor() {
        return color;
    }

    /**
     * Replaces only the hue of the current color with the base color's hue; the invalidate makes
     * the pre-draw listener repaint the gradient.
     */
    public void setBaseColor(int baseColor) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        float[] colorHSV = new float[3];
        Color.colorToHSV(baseColor, colorHSV);
        hsv[0] = colorHSV[0];
        color = Color.HSVToColor(hsv);

        this.baseColor = baseColor;
        brightnessView.invalidate();
    }

    /**
     * Inverse of the touch mapping: x = width × (1 − saturation) and y = height × (1 − value).
     * Example: saturation 0.75 on a 200-wide image gives x = 50.
     */
    private void moveFocusToColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        float percentPerMax = 1.0f;
        int x = (int)(brightnessView.getWidth() * (percentPerMax - hsv[1]) / percentPerMax);
        int y = (int)(brightnessView.getHeight() * (percentPerMax - hsv[2]) / percentPerMax);
        moveFocus(x, y);
    }

    /**
     * The marker is placed by its top-left margins within this FrameLayout.
     */
    private void moveFocus(int x, int y) {
        focusParams.leftMargin = x;
        focusParams.topMargin = y;
        focusView.requestLayout();
    }

    public void setListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public interface OnColorChangedListener {
        public void onColorChanged(int color);
    }

}
