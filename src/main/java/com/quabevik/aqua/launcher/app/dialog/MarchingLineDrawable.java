/*
 * Draws a horizontal row of colored dashes that march along the vertical center of its bounds,
 * driven as an Animatable. frameUpdater advances the shared progress value about every 16 ms and
 * invalidates; draw then turns progress into dash lengths through the interpolator, so later
 * dashes come out longer. When progress wraps past one segment step, the next draw shifts the
 * starting color back by one, so the colors travel with the dashes. mirrored flips the canvas
 * horizontally, and symmetric draws each dash twice, reflected about the horizontal center.
 * Instances come only from Builder.
 */
package com.quabevik.aqua.launcher.app.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import com.quabevik.aqua.launcher.resources.ResourceIds;

public class MarchingLineDrawable extends Drawable implements Animatable {

    private int segmentCount;
    private int dashLength;
    private int[] colors;
    private float speed;
    private boolean mirrored;
    private boolean symmetric;

    private Interpolator interpolator;
    private int colorIndex;

    private Paint paint;
    private Rect bounds;

    /**
     * Fraction in [0, step) by which every dash start is shifted; only frameUpdater changes it.
     */
    private float progress;
    private float step;
    /**
     * Set by frameUpdater when progress wraps, and consumed by the next drawDashes, which clears
     * it after rotating colorIndex.
     */
    private boolean wrapped;

    private boolean running = false;
    private final Runnable frameUpdater = new Runnable() {

        @Override
        public void run() {
            // At speed 1.0 this adds 0.01 per frame, so with three segments (step 1/3) progress
            // wraps about every 34 frames.
            progress += speed * 0.01f;
            if (progress >= step) {
                wrapped = true;
                progress -= step;
            }

            long nextFrameTime = SystemClock.uptimeMillis() + 16;
            // Rescheduling from inside the callback keeps the loop going until stop unschedules
            // it; the scheduleSelf override also sets running here.
            scheduleSelf(frameUpdater, nextFrameTime);

            invalidateSelf();
        }
    };

    private MarchingLineDrawable(Interpolator interpolator,
                                 int segmentCount,
                                 int dashLength,
                                 int[] colors,
                                 float lineWidth,
                                 float speed,
                                 boolean mirrored,
                                 boolean symmetric) {
        this.interpolator = interpolator;
        this.segmentCount = segmentCount;
        this.dashLength = dashLength;
        this.speed = speed;
        this.mirrored = mirrored;
        this.colors = colors;

        this.colorIndex = 0;
        this.symmetric = symmetric;

        // Spacing between consecutive dash starts in interpolator input, e.g. 1/3 for three
        // segments.
        this.step = 1.f / this.segmentCount;
        paint = new Paint();
        paint.setStrokeWidth(lineWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setDither(false);
        paint.setAntiAlias(false);
    }

    @Override
    public void draw(Canvas canvas) {
        bounds = getBounds();
        canvas.clipRect(bounds);

        int width = bounds.width();
        // Mirroring is applied once to the canvas, so drawDashes and drawSegment keep working in
        // left-to-right coordinates.
        if (mirrored) {
            canvas.translate(width, 0);
            canvas.scale(-1, 1);
        }

        drawDashes(canvas);
    }

    private void drawDashes(Canvas canvas) {
        int width = bounds.width();
        if (symmetric) {
            // In symmetric mode the dashes are laid out across half the width, and drawSegment
            // reflects them onto the other half.
            width /= 2;
        }

        // Length that interpolated dash lengths are scaled to; it is larger than width by
        // dashLength + segmentCount, and anything past width is clamped when drawn.
        int dashAndInvisibleSpace = dashLength + width + segmentCount;
        int centerY = bounds.centerY();
        float step = 1.f / segmentCount;

        if (wrapped) {
            colorIndex = previousColorIndex(colorIndex);
            wrapped = false;
        }

        int currentColor = colorIndex;
        float offset = 0.f;
        // segmentCount + 1 starts cover input from 0 to 1 plus the part that progress pushes past
        // 1.
        for (int i = 0; i <= segmentCount; i++) {
            float start = i * step + progress;
            float previous = Math.max(0.f, start - step);
            float current = Math.min(start, 1);

            // Example with AccelerateInterpolator (x squared), three segments, progress 0.1, width
            // 200 and dashLength 9, so the scale is 212: for i = 1, previous is 0.1 and current is
            // about 0.433, giving (int)(0.178 * 212) = 37 pixels for dash plus gap.
            float deltaLength = (int) (Math.abs(interpolator.getInterpolation(previous)
                    - interpolator.getInterpolation(current)) * dashAndInvisibleSpace);

            // The gap after each dash is at most dashLength; in the example above, 37 splits into
            // a 28-pixel dash and a 9-pixel gap.
            float deltaBlankLength = deltaLength + previous < dashAndInvisibleSpace ?
                    Math.min(deltaLength, dashLength) : 0;

            // A slice no longer than its gap draws nothing and only advances offset; e.g. i = 0
            // above has length 2 and gap 2.
            float end = offset + (deltaLength > deltaBlankLength ? deltaLength - deltaBlankLength : 0);

            if (end > offset) {
                // Both ends are clamped to width, so dashes pushed beyond the right edge are cut
                // there.
                drawSegment(canvas, width, Math.min(width, offset), centerY, Math.min(width, end), centerY, currentColor);
            }

            offset = end + deltaBlankLength;
            // Consecutive dashes take consecutive colors, wrapping to index 0 past the end of
            // colors.
            currentColor = nextColorIndex(currentColor);
        }
    }

    private void drawSegment(Canvas canvas,
                             int width,
                             float startX,
                             float startY,
                             float endX,
                             float endY,
                             int currentColor) {
        paint.setColor(colors[currentColor]);
        if (!symmetric) {
            canvas.drawLine(startX, startY, endX, endY, paint);
        } else {
            if (mirrored) {
                // On the flipped canvas these two lines land on either side of the center and run
                // outward from it.
                canvas.drawLine(width + startX, startY, width + endX, endY, paint);
                canvas.drawLine(width - startX, startY, width - endX, endY, paint);
            } else {
                canvas.drawLine(startX, startY, endX, endY, paint);
                // Without mirroring, the copy is reflected about x = width, so the dashes move
                // from both outer edges toward the center.
                canvas.drawLine(width * 2 - startX, startY, width * 2 - endX, endY, paint);
            }
        }
        canvas.save();
    }

    private int nextColorIndex(int colorIndex) {
        colorIndex = colorIndex + 1;
        // Wraps forward; e.g. with three colors, index 2 becomes 0.
        return colorIndex < colors.length ? colorIndex : 0;
    }

    private int previousColorIndex(int colorIndex) {
        colorIndex = colorIndex - 1;
        // Inverse of nextColorIndex; index 0 wraps to colors.length - 1.
        return colorIndex >= 0 ? colorIndex : colors.length - 1;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    @Override
    public void start() {
        // running is set only through scheduleSelf, so a second start while the loop is active
        // schedules nothing extra.
        if (!isRunning()) {
            long nextFrameTime = SystemClock.uptimeMillis() + 16;
            scheduleSelf(frameUpdater, nextFrameTime);
            invalidateSelf();
        }
    }

    @Override
    public void stop() {
        if (isRunning()) {
            running = false;
            unscheduleSelf(frameUpdater);
        }
    }

    @Override
    public void scheduleSelf(Runnable what, long when) {
        // Every scheduling of frameUpdater passes through here, so running turns true on start and
        // again on each frame.
        running = true;
        super.scheduleSelf(what, when);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /**
     * Builds drawables with fixed defaults: AccelerateInterpolator, three segments, speed 1, a 3
     * dp gap and a 3 dp line width. Only the single color can be changed, and symmetric keeps its
     * false default.
     */
    public static class Builder {
        private Interpolator interpolator;
        private int[] colors;
        private float speed;
        private int gap;
        private boolean mirrored;
        private int segments;
        private float lineWidth;
        private boolean symmetric;

        public Builder(Context context) {
            applyDefaults(context);
        }

        public MarchingLineDrawable build() {
            return new MarchingLineDrawable(
                    interpolator, segments, gap, colors, lineWidth, speed, mirrored, symmetric);
        }

        private void applyDefaults(Context context) {
            Resources resources = context.getResources();
            interpolator = new AccelerateInterpolator();
            segments = 3;
            colors = new int[] { context.getResources().getColor(ResourceIds.Color2.mint_40ccb1) };
            speed = 1.0f;
            mirrored = false;
            // gap becomes the drawable's dashLength, the largest blank allowed between dashes.
            gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, resources.getDisplayMetrics());
            lineWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, resources.getDisplayMetrics());
        }

        public Builder setColor(int color) {
            this.colors = new int[] { color };
            return this;
        }
    }
}
