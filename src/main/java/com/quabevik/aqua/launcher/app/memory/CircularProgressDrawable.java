/*
 * A stateful circular progress gauge that draws a ring with the percentage in its center.
 * refreshProgressData must run before the first draw, because it sets the text, sweep angle,
 * stroke width and square bounds that draw reads. Press state is handled through onStateChange,
 * which swaps in the pressed colors. isPressed then infers the state by comparing the current
 * progress color with the default.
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

public class CircularProgressDrawable extends Drawable {

    /**
     * The first state matches "not pressed" and the second matches "pressed". This indexes the two
     * color arrays below in the same order.
     */
    int[][] states = {{-android.R.attr.state_pressed}, {android.R.attr.state_pressed}};
    int[] progressColors = {0xff2d314e, 0xffff5112};
    int[] textColors = {0xff2d314e, 0xffffffff};

    private ColorStateList progressColorStateList = new ColorStateList(states, progressColors);
    private ColorStateList textColorStateList = new ColorStateList(states, textColors);

    private int backgroundProgressColor;
    private int progressColor;
    private int textColor;

    private int progressWidth;
    private String progressText;
    private float angle;
    private float textOffsetY;
    private float progress;

    private Paint paint = new Paint();
    private RectF drawRect = new RectF();
    private Rect textBounds = new Rect();

    public CircularProgressDrawable() {
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);

        try {
            Typeface normal = Typeface.DEFAULT;
            Typeface bold = Typeface.create(normal, Typeface.BOLD);
            paint.setTypeface(bold);
        } catch (Exception e) {
            e.printStackTrace();
        }

        backgroundProgressColor = 0xffc7c9d8;
        progressColor = progressColorStateList.getDefaultColor();
        textColor = textColorStateList.getDefaultColor();
    }

    /**
     * Text size is 40% of the width. Half the height of "000" is used as a baseline offset so the
     * digits sit vertically centered. For progress 0.37 the text is "37" and the sweep is 133.2°.
     * For 1.2 the text is "120" but the sweep is clamped to 360°.
     */
    public void refreshProgressData(float progress, int width, int progressWidth) {
        paint.setTextSize(width * 0.4f);
        paint.getTextBounds("000", 0, 3, textBounds);
        textOffsetY = textBounds.height() * 0.5f;

        this.progress = progress;
        progressText = String.valueOf((int) (progress * 100));
        angle = Math.min(360f, Math.max(0, 360f * progress));
        this.progressWidth = progressWidth;
        setBounds(0, 0, width, width);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The oval is inset by half the stroke width so the stroke stays inside the bounds. For a
        // width of 100 and a stroke of 10: d=50, rad1=45, rad2=-45, so the rect spans 5 to 95.
        int min = Math.min(bounds.height(), bounds.width());
        float d = min * 0.5f;
        float rad1 = d - progressWidth * 0.5f;
        float rad2 = -d + progressWidth * 0.5f;
        drawRect.left = bounds.centerX() + rad2;
        drawRect.right = bounds.centerX() + rad1;
        drawRect.top = bounds.centerY() + rad2;
        drawRect.bottom = bounds.centerY() + rad1;

        // When pressed, a full 360° arc with FILL_AND_STROKE paints a solid disc in the pressed
        // color. When not pressed, a full background ring is drawn, then the progress arc starting
        // at the top (270°) and sweeping clockwise by angle.
        if (isPressed()) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(backgroundProgressColor);
            paint.setStrokeWidth(progressWidth);
            paint.setColor(progressColor);
            canvas.drawArc(drawRect, 270, 360, false, paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(backgroundProgressColor);
            paint.setStrokeWidth(progressWidth);
            canvas.drawArc(drawRect, 270, 360, false, paint);
            paint.setColor(progressColor);
            canvas.drawArc(drawRect, 270, angle, false, paint);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        canvas.drawText(progressText, drawRect.centerX(),
                drawRect.centerY() + textOffsetY, paint);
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

    /**
     * Looks up both colors for the new state, falling back to the current ones. It invalidates and
     * returns true only when either color changed, so repeated identical states cause no redraw.
     */
    @Override
    protected boolean onStateChange(int[] state) {
        final int newProgressColor = progressColorStateList.getColorForState(state, progressColor);
        final int newTextColor = textColorStateList.getColorForState(state, textColor);

        boolean colorChanged = false;
        if (progressColor != newProgressColor || textColor != newTextColor) {
            progressColor = newProgressColor;
            textColor = newTextColor;
            colorChanged = true;

            invalidateSelf();
        }
        return colorChanged;
    }

    private boolean isPressed() {
        return progressColorStateList.getDefaultColor() != progressColor;
    }
}
