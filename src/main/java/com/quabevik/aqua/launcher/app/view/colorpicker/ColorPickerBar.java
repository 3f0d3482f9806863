/*
 * A horizontal hue bar. A 255 × 1 bitmap of fully saturated, full-brightness hues from 0 to 360
 * degrees is stretched over the first child image, and a focus marker slides along it. Touches
 * turn the x position into a hue, move the marker and report the color; setColor moves the marker
 * to a given color's hue.
 */
package com.quabevik.aqua.launcher.app.view.colorpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quabevik.aqua.launcher.resources.ResourceIds;

public class ColorPickerBar extends FrameLayout {

    private ImageView imageView;
    private Bitmap bitmap;

    private View focusView;
    private FrameLayout.LayoutParams focusParams;

    private OnColorChangedListener listener;
    /**
     * Starts black until setColor or a touch changes it.
     */
    private int color = Color.BLACK;


    public ColorPickerBar(Context context) {
        super(context);
        init();
    }

    public ColorPickerBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColorPickerBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onFinishInflate() {
        // The bar itself carries the id the dialog finds it by; its hue strip is its first child.
        imageView = (ImageView) getChildAt(0);
        bitmap = Bitmap.createBitmap(255, 1, Bitmap.Config.ARGB_8888);
        fillHues();
        imageView.setImageBitmap(bitmap);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        focusView = findViewById(ResourceIds.Id.color_focus);
        focusParams = (LayoutParams) focusView.getLayoutParams();
        // One-shot listener: it reapplies the color after the first layout, when the widths used
        // by moveFocusToColor are known.
        focusView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                focusView.removeOnLayoutChangeListener(this);
                setColor(color);
            }
        });
    }



    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) { 
       final int width = imageView.getWidth();
       int x = (int)event.getX(); 
       
       if (x < 0) {
           x = 0;
       } else if (x > width) {
           x = width;
       } 
       
       // Integer hue from the clamped x. Example: width 720 and x 180 give 90, and the right edge
       // gives 360.
       final int hue = x * 360 / width;
       final float[] hsv = new float[3];
       final float percentPerMax = 1.0f;
       hsv[0] = hue;
       hsv[1] = percentPerMax;
       hsv[2] = percentPerMax;
       color = Color.HSVToColor(hsv);

       setFocusLeft(x);
       
       // Down, move and up report the same color; other actions such as cancel do not notify.
       if (listener != null) {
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
       
       return true;
    }

    private void fillHues() {
        final float[] hsv = new float[3];
        final float percentPerMax = 1.0f;
        hsv[1] = percentPerMax;
        hsv[2] = percentPerMax;
        for (int i = 0; i < 255; i++) {
            // Spreads 255 pixels over 0..360 with integer division by 254. Example: pixel 127 gets
            // hue 180 and the last pixel gets 360.
            final int hue = i * 360 / (255 - 1);
            hsv[0] = hue;
            bitmap.setPixel(i, 0, Color.HSVToColor(hsv));
        }
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        moveFocusToColor(color);
    }

    private void moveFocusToColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        // Only the bar width minus the marker's width is used, so the marker stays on the bar.
        // Example: a 300-wide bar and a 20-wide marker give 280, and hue 180 lands at x 140.
        int space = imageView.getWidth() - focusView.getWidth();
        float c = 360.0f;
        int x = (int)(hsv[0] * space / c);
        setFocusLeft(x);
    }

    private void setFocusLeft(int x) {
        // Caps the left margin at the bar width.
        focusParams.leftMargin = x > imageView.getWidth() ? imageView.getWidth() : x;
        focusView.requestLayout();
    }

    public void setListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public interface OnColorChangedListener {
        public void onColorChanged(int color);
    }
}
