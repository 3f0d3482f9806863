/*
 * Draws a ring-shaped progress indicator with the percentage as bold digits in its centre,
 * switching colours when pressed. setProgress must run before draw, since it sets the text, the
 * sweep angle, the stroke width and square bounds sized to the host view. On a state change,
 * onStateChange picks new ring and text colours from two colour lists. isPressedState then infers
 * the pressed look by comparing the current ring colour with the list default.
 */
package com.quabevik.aqua.launcher.app.memory;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class CircleProgressDrawable extends Drawable {
    
    private Paint paint;
    private RectF arcBounds;
    private Rect textBounds;
    
    private float progress;
    private float sweepAngle;
    private int strokeWidth;
    private float textOffset;
    private String text;
    
    private int trackColor;
    private int progressColor;
    private int textColor;

    /**
     * Row 0 matches any non-pressed state and row 1 the pressed state; the colour arrays below are
     * indexed the same way.
     */
    int[][] stateMatrix = new int[][]{new int[]{-android.R.attr.state_pressed}, new int[]{android.R.attr.state_pressed}};
    int[] pressedColors  = new int[]{0xFF2D314E, 0xFFFF5112};
    int[] normalColors = new int[]{0xFF2D314E, 0xFFFFFFFF};
    private ColorStateList progressColorList = new ColorStateList(stateMatrix, pressedColors);
    private ColorStateList textColorList = new ColorStateList(stateMatrix, normalColors);
    
    public CircleProgressDrawable() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        try {
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        } catch (Exception e) {
            e.printStackTrace();
        }
        arcBounds = new RectF();
        textBounds = new Rect();
        
        trackColor = 0xFFC7C9D8;
        progressColor = progressColorList.getDefaultColor();
        textColor = textColorList.getDefaultColor();
    }
    
    public void setProgress(float progress, int measuredWidth, int progressBarSize) {
        // Text is 40% of the width, e.g. 80 for a 200 px view; "000" is measured so the vertical
        // offset does not vary with the digits shown.
        this.paint.setTextSize(measuredWidth * 0.4f);
        this.paint.getTextBounds("000", 0, 3, textBounds);
        // drawText positions the baseline, so shifting it down by half the glyph height centres
        // the digits on the ring's centre.
        this.textOffset = textBounds.height() * 0.5f;

        this.progress = progress;
        // Truncates toward zero: 0.429 shows "42", and values above 1 are not capped here, so 1.2
        // shows "120".
        this.text = String.valueOf((int)(progress * 100));

        // Only the arc is clamped to 0 to 360 degrees, e.g. 0.42 sweeps 151.2 degrees and 1.2
        // sweeps a full circle.
        float sweep = 360 * progress;
        sweep = Math.max(0, sweep);
        sweep = Math.min(360, sweep);
        this.sweepAngle = sweep;

        strokeWidth = progressBarSize;
        setBounds(0, 0, measuredWidth, measuredWidth);
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect bounds = getBounds();
        final float maxSize = Math.min(bounds.height(), bounds.width());
        final float outerCircleRadius = maxSize * 0.5f;
        // Insetting the radius by half the stroke keeps the centred stroke inside the bounds: 200
        // px bounds with a 10 px stroke give an arc rect from 5 to 195.
        float ovalLeft = - (outerCircleRadius - strokeWidth * 0.5f);
        float ovalRight = - ovalLeft;
        
        arcBounds.left = bounds.centerX() + ovalLeft;
        arcBounds.right = bounds.centerX() + ovalRight;
        arcBounds.top = bounds.centerY() + ovalLeft;
        arcBounds.bottom = bounds.centerY() + ovalRight;
        
        if (isPressedState()) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(trackColor);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(progressColor);
            // Start angle 270 is twelve o'clock, and the sweep runs clockwise; when pressed, the
            // ring is a single full circle in the pressed colour.
            canvas.drawArc(arcBounds, 270, 360, false, paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(trackColor);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawArc(arcBounds, 270, 360, false, paint);

            paint.setColor(progressColor);
            // The progress arc overdraws the grey track that was just drawn full circle.
            canvas.drawArc(arcBounds, 270, sweepAngle, false, paint);
        }
        
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        canvas.drawText(text, arcBounds.centerX(), arcBounds.centerY() + textOffset, paint);
    }
    
    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return 255 - paint.getAlpha();
    }
    
    @Override
    public boolean setState(int[] stateSet) {
        return super.setState(stateSet);
    }

    @Override
    public boolean isStateful() {
        return true;
    }
    
    @Override
    protected boolean onStateChange(int[] stateSet) {
        // The current colour is the fallback when no row matches the given states.
        int newProgressColor = this.progressColorList.getColorForState(stateSet, progressColor);
        int newTextColor = this.textColorList.getColorForState(stateSet, textColor);
        
        // Redraws and reports a change only when a colour actually differs, so repeated identical
        // states cost nothing.
        if (this.progressColor != newProgressColor || this.textColor != newTextColor) {
            this.progressColor = newProgressColor;
            this.textColor = newTextColor;
            invalidateSelf();
            return true;
        }
        return false;
    }
    
    private boolean isPressedState() {
        return (progressColorList.getDefaultColor() != progressColor);
    }

}
