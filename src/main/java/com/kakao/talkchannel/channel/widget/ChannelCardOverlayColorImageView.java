/*
 * Draws its image as a solid silhouette tinted with the theme's chat list font colour. onDraw
 * paints the drawable into an offscreen layer and floods that layer with the overlay colour using
 * SRC_ATOP, so only the drawable's pixels are recoloured. It then merges the layer back onto the
 * canvas. The colour is read once, when the view is constructed.
 */
package com.kakao.talkchannel.channel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quabevik.aqua.launcher.libcore.R;

/**
 * 채널카드 이미지 위의 색상 필터를 적용하기 위한 ImageView.
 */
public class ChannelCardOverlayColorImageView extends ImageView {
    /**
     * Full alpha makes the tint replace the drawable's colour entirely, while SRC_ATOP keeps the
     * drawable's own alpha.
     */
    private static final int OVERLAY_COLOR_ALPHA = 0xff;

    private final Rect viewBound = new Rect();
    private final RectF viewBoundF = new RectF();
    private final Paint srcPaint = new Paint();
    private int overlayColor;

    /**
     * 생성자.
     * @param context context
     * @param attrs AttributeSet
     */
    public ChannelCardOverlayColorImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 생성자.
     * @param context context
     * @param attrs AttributeSet
     * @param defStyle defStyle
     */
    public ChannelCardOverlayColorImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        srcPaint.setAntiAlias(true);
        // The same mode on the layer paint applies when the layer is restored, so the tinted
        // result lands only where the canvas below already has pixels.
        srcPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        // Only the RGB channels of the resource colour are kept; its alpha is replaced by
        // OVERLAY_COLOR_ALPHA.
        int overlayColorDefault = getContext().getResources().getColor(R.color.thm_chatlist_message_font_color);
        overlayColor = Color.argb(OVERLAY_COLOR_ALPHA,
                Color.red(overlayColorDefault),
                Color.green(overlayColorDefault),
                Color.blue(overlayColorDefault));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // Without a drawable the view paints none of its own content.
        if (drawable == null) {
            return;
        }

        viewBound.set(0, 0, getWidth(), getHeight());
        viewBoundF .set(viewBound);

        // Taking the count before saveLayer lets restoreToCount pop the layer, and any state
        // pushed with it, in one call.
        final int saveFlags = canvas.getSaveCount();

        canvas.saveLayer(viewBoundF, srcPaint,
                Canvas.MATRIX_SAVE_FLAG |
                        Canvas.CLIP_SAVE_FLAG |
                        Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                        Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                        Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        drawable.draw(canvas);
        canvas.drawColor(overlayColor, PorterDuff.Mode.SRC_ATOP);
        canvas.restoreToCount(saveFlags);
    }
}
