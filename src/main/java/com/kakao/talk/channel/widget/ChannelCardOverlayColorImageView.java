/*
 * Draws its drawable recolored to a single opaque theme color, keeping the drawable's shape and
 * transparency like a silhouette. The color is read once at construction from the theme's chat
 * list message font color, with its alpha forced to full. onDraw never calls ImageView's own
 * drawing, so the drawable is painted with whatever bounds it already has.
 */
package com.kakao.talk.channel.widget;

import android.content.Context;
import android.content.res.Resources;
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

import com.quabevik.aqua.launcher.res.R;

public class ChannelCardOverlayColorImageView extends ImageView {
	private final Rect bounds = new Rect();
	private final RectF boundsF = new RectF();
	private final Paint tintPaint;
	private int tintColor;
	
	public ChannelCardOverlayColorImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		tintPaint = new Paint();
		initTint();
	}

	public ChannelCardOverlayColorImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initTint() {
		tintPaint.setAntiAlias(true);
		tintPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
		
		Resources resources = getContext().getResources();
		int tintColor = resources.getColor(R.color.thm_chatlist_message_font_color);
		// Forcing full alpha means the tint completely replaces the drawable's colors, while the
		// drawable's own alpha still sets where and how strongly the tint shows.
		this.tintColor = Color.argb(0xff, Color.red(tintColor), Color.green(tintColor), Color.blue(tintColor));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		// With no drawable nothing is painted here; the background is drawn elsewhere by View.
		if (drawable == null) return;

		bounds.set(0, 0, getWidth(), getHeight());
		boundsF.set(bounds);
		
		int saveCount = canvas.getSaveCount();
		
		// tint only the drawn pixels with an opaque theme color
		canvas.saveLayer(boundsF, tintPaint, Canvas.ALL_SAVE_FLAG);
		{
			drawable.draw(canvas);
			// SRC_ATOP keeps the color only where the drawable has already left pixels in the
			// layer.
			canvas.drawColor(tintColor, PorterDuff.Mode.SRC_ATOP);
		}
		// Restoring merges the offscreen layer back onto the canvas through tintPaint.
		canvas.restoreToCount(saveCount);
	}
}
