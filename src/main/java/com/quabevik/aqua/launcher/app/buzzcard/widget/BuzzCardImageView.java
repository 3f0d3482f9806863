/*
 * Image view that paints translucent overlays over its drawable, shaped as a rounded rectangle the
 * size of the view and rebuilt on every draw from the corner radii.
 */
package com.quabevik.aqua.launcher.app.buzzcard.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.kakao.talkchannel.channel.widget.ChannelCardImageView;
import com.kakao.talkchannel.imagekiller.RoundedBitmapDrawable;

import java.util.Arrays;

public class BuzzCardImageView extends ChannelCardImageView {
    private final Paint dimPaint = new Paint();
    private final Paint pressedPaint = new Paint();
    private boolean showDimEnable = false;
    private boolean showPressedEnable;
    private RectF rect;
    private Path path;
    /**
     * Eight values as x/y radius pairs for top-left, top-right, bottom-right and bottom-left, the
     * order Path.addRoundRect expects; all zeros give square corners.
     */
    private float[] cornerRadii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};

    public BuzzCardImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BuzzCardImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        dimPaint.setAntiAlias(true);
        dimPaint.setStyle(Paint.Style.FILL);
        // Black at alpha 0x47 (71 of 255, about 28%); the pressed colour at 0x32 is 50 of 255,
        // about 20%.
        dimPaint.setColor(0x47000000);
        pressedPaint.setAntiAlias(true);
        pressedPaint.setStyle(Paint.Style.FILL);
        pressedPaint.setColor(0x32000000);
        rect = new RectF();
        path =  new Path();
    }

    /**
     * Fills only the chosen slots, so TOP_ONLY with radius 12 gives {12,12,12,12,0,0,0,0}; earlier
     * values in the other slots are kept, and the change shows at the next draw.
     */
    public void setRoundedType(RoundedBitmapDrawable.RoundedType roundedType, int radius) {
        if(roundedType == RoundedBitmapDrawable.RoundedType.TOP_ONLY) {
            Arrays.fill(cornerRadii, 0, 4, radius);
        } else if(roundedType == RoundedBitmapDrawable.RoundedType.BOTTOM_ONLY) {
            Arrays.fill(cornerRadii, 4, 8, radius);
        } else {
            Arrays.fill(cornerRadii, radius);
        }
    }

    public void setShowDimEnable(boolean enable) {
        showDimEnable = enable;
    }

    public void setShowPressedEnable(boolean showPressedEnable) {
        this.showPressedEnable = showPressedEnable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        Drawable drawable = getDrawable();
        // With no drawable, no overlay is painted, not even the dim.
        if(drawable == null) {
            return;
        }
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, cornerRadii, Path.Direction.CW);

        if (showDimEnable) {
            canvas.drawPath(path, dimPaint);
        }

        // Drawn after the dim, so both overlays stack when enabled together.
        if (showPressedEnable && (isPressed() || isFocused() || isSelected())) {
            canvas.drawPath(path, pressedPaint);
        }
    }
}
