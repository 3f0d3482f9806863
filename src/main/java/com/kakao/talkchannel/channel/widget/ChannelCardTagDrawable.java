/*
 * Draws only the outline of a rounded rectangle in one colour. The stroke width, corner radius and
 * the drawn rectangle all come from ChannelCardConfig.
 */
package com.kakao.talkchannel.channel.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.kakao.talkchannel.channel.ChannelCardConfig;

/**
 * 라운드사각형을 렌더링 사용하기 위한.
 */
public class ChannelCardTagDrawable extends Drawable {
    private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int cornerRadius;

    /**
     * ChannelCardTagDrawable 생성자.
     *
     * @param strokeColor    color
     */
    public ChannelCardTagDrawable(int strokeColor) {
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(ChannelCardConfig.getStrokeWidthNormal());
        this.strokePaint.setColor(strokeColor);

        // Width and radius are fixed when the drawable is built, and draw reuses them on every
        // call.
        this.cornerRadius = ChannelCardConfig.getStrokeRadius();
    }

    @Override
    public void draw(Canvas canvas) {
        // The rectangle is derived from the current bounds and the stroke paint, so the outline
        // follows any change of bounds.
        canvas.drawRoundRect(ChannelCardConfig.getStrokeInsetRectF(getBounds(), strokePaint), cornerRadius, cornerRadius, strokePaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // do nothing.
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // do nothing.
    }

    @Override
    public int getOpacity() {
        // 0 is PixelFormat.UNKNOWN. Alpha and colour filter requests are ignored, so the paint
        // never changes after construction.
        return 0;
    }
}
