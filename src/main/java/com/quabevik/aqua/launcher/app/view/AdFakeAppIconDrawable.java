/*
 * Drawable that draws an app icon at the launcher's app icon size and overlays a bind or download
 * badge on it. The icon is turned into a FastBitmapDrawable once, in the constructor.
 * onBoundsChange works out a centred drawBounds, and draw applies it before painting the icon, so
 * setBounds must run before draw for the icon to land in place. The badge is sized by
 * getBadgeIconSize against the canvas clip bounds, then placed at the top right or in the centre
 * depending on badgeGravity. iconSize is static, so every instance shares the value read first,
 * and tempSize is reused as an out-parameter on each draw.
 */
package com.quabevik.aqua.launcher.app.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.quabevik.aqua.launcher.app.view.FakeAppIconDrawable.BadgeGravity;
import com.quabevik.aqua.launcher.app.view.FakeAppIconDrawable.FakeType;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.view.FastBitmapDrawable;

public class AdFakeAppIconDrawable extends Drawable {
	private static final float BADGE_ICON_MIN_SCALE = 0.57f;
	private static final float BADGE_MAX_AREA_RATIO = 0.6f;
	
	private final Context context;
	private final FastBitmapDrawable fastDrawable;
	
	private FakeType fakeType;
	private BadgeGravity badgeGravity = BadgeGravity.RightTop;
	private int[] tempSize = new int[2];
	private Rect drawBounds = new Rect();

	/**
	 * Sizes of the optimized bitmap, used as the base for scaling in onBoundsChange; they may
	 * differ from iconSize, which getIntrinsicWidth and getIntrinsicHeight report.
	 */
	private final int intrinsicWidth, intrinsicHeight;
	/**
	 * Zero means the dimension has not been read yet; the first constructor fills it, and later
	 * instances reuse it.
	 */
	private static int iconSize = 0;
	
	public AdFakeAppIconDrawable(Context context, Drawable appIcon, FakeType fakeType, BadgeGravity badgeGravity) {
		this.context = context;
		this.fakeType = fakeType;
		this.badgeGravity = badgeGravity;
		
		if (iconSize == 0) {
			iconSize = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
		}
		
		fastDrawable = FastBitmapDrawable.createOptimized(appIcon, iconSize, iconSize);
		
		intrinsicWidth = fastDrawable.getIntrinsicWidth();
		intrinsicHeight = fastDrawable.getIntrinsicHeight();
	}
	
	public Bitmap getBitmap() {
		return fastDrawable.getBitmap();
	}
	
	@Override
	public int getIntrinsicWidth() {
		return iconSize;
	}
	
	@Override
	public int getIntrinsicHeight() {
		return iconSize;
	}
	
	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		
		int bw = bounds.width();
		int bh = bounds.height();
		
		int dw = intrinsicWidth;
		int dh = intrinsicHeight;
		
		// Bitmap sizes are scaled by the ratio of the bounds to iconSize. For example, with a 48
		// px bitmap, iconSize 48 and 72 px bounds, dw becomes 72 and l equals bounds.left.
		if (bw != getIntrinsicWidth() || bh != getIntrinsicHeight()) {
			dw = (int)((float)dw * ((float)bw / getIntrinsicWidth()));
			dh = (int)((float)dh * ((float)bh / getIntrinsicHeight()));
		}
		
		int l = bounds.left + (bw - dw) / 2;
		int r = l + dw;
		
		int t = bounds.top + (bh - dh) / 2;
		int b = t + dh;
		
		drawBounds.set(l, t, r, b);
	}
	
	@Override
	public void draw(Canvas canvas) {
		fastDrawable.setBounds(drawBounds);
		fastDrawable.draw(canvas);

		Resources res = context.getResources();
		Drawable actionDrawable;
		// Every type other than Bind gets the download badge, and the badge drawable is fetched
		// from resources again on each draw.
		if (fakeType == FakeType.Bind)
			actionDrawable = res.getDrawable(R.drawable.ic_fake_app_bind);
		else
			actionDrawable = res.getDrawable(R.drawable.ic_fake_app_download);

		// The badge is placed against the canvas clip bounds, not against drawBounds.
		final Rect clipRect = canvas.getClipBounds();
		Rect actionDrawableBounds = clipRect;

		// When badgeGravity is neither RightTop nor Center, only the icon is drawn.
		if (actionDrawable != null) {
			if (badgeGravity == BadgeGravity.RightTop) {
				drawIconRightTopWithPadding(canvas, actionDrawable, actionDrawableBounds);
			} else if (badgeGravity == BadgeGravity.Center) {
				drawIconCenterInside(canvas, actionDrawable, actionDrawableBounds);
			}
		}
	}
	
	@Override
	public boolean setState(int[] stateSet) {
		return fastDrawable.setState(stateSet);
	}
	
	@Override
	public int getOpacity() {
		return fastDrawable.getOpacity();
	}
	
	@Override
	public void setAlpha(int alpha) {
		fastDrawable.setAlpha(alpha);
	}
	
	@Override
	public void setColorFilter(ColorFilter cf) {
		fastDrawable.setColorFilter(cf);
	}
	
	/**
	 * Caps the badge at 60% of the bounds in each dimension and keeps its aspect ratio, but never
	 * shrinks it below 57% of its intrinsic size. For example, a 100x100 badge stays 100x100 in
	 * 200x200 bounds, becomes 60x60 in 100x100 bounds, and in 80x80 bounds the 48 cap is below the
	 * floor, so it becomes 57x57.
	 */
	private void getBadgeIconSize(int iconWidth, int iconHeight, Rect bounds, int[] outSize) {
		final int maxDesireWidth = (int)(bounds.width() * BADGE_MAX_AREA_RATIO);
		final int maxDesireHeight = (int)(bounds.height() * BADGE_MAX_AREA_RATIO);

		if (iconWidth > maxDesireWidth || iconHeight > maxDesireHeight) {
			float iconAspect = (float)iconWidth / iconHeight;
			float dstAspect = (float)bounds.width() / bounds.height();
			
			int outWidth;
			int outHeight;
			
			// A badge wider in proportion than the bounds is limited by width; otherwise it is
			// limited by height.
			if (iconAspect > dstAspect) {
				outWidth = maxDesireWidth;
				outHeight = (int)(outWidth / iconAspect);
			} else {
				outHeight = maxDesireHeight;
				outWidth = (int)(outHeight * iconAspect);
			}
			
			if (outWidth < iconWidth * BADGE_ICON_MIN_SCALE
				|| outHeight < iconHeight * BADGE_ICON_MIN_SCALE) {
				outWidth = (int)(iconWidth * BADGE_ICON_MIN_SCALE);
				outHeight = (int)(iconHeight * BADGE_ICON_MIN_SCALE);
			}
			
			iconWidth = outWidth;
			iconHeight = outHeight;
		}

		outSize[0] = iconWidth;
		outSize[1] = iconHeight;
	}
	
	private void drawIconRightTopWithPadding(Canvas canvas, Drawable icon, Rect bounds) {
		int srcWidth = icon.getIntrinsicWidth();
		int srcHeight = icon.getIntrinsicHeight();
		
		getBadgeIconSize(srcWidth, srcHeight, bounds, tempSize);
		
		srcWidth = tempSize[0];
		srcHeight = tempSize[1];
		
		// The badge is first centred on the top-right corner, then shifted so its left edge sits
		// at the centre x and its bottom edge at the centre y, then pushed back inside if it
		// crosses the right or top edge. For 0,0,100,100 bounds and a 60x60 badge, it ends at
		// 40,0,100,60.
		int left = bounds.right - (srcWidth / 2);
		int top = bounds.top - (srcHeight / 2);
		int right = left + srcWidth;
		int bottom = top + srcHeight;
		
		final int offsetX = left - bounds.centerX();
		left -= offsetX;
		right -= offsetX;
		
		final int offsetY = bottom - bounds.centerY();
		top -= offsetY;
		bottom -= offsetY;
		
		final int overOffsetX = right - bounds.right;
		final int overOffsetY = bounds.top - top;
		
		if (overOffsetX > 0) {
			left -= overOffsetX;
			right -= overOffsetX;
		}
		
		if (overOffsetY > 0) {
			top += overOffsetY;
			bottom += overOffsetY;
		}
		
		icon.setBounds(left, top, right, bottom);
		icon.draw(canvas);
	}
	
	/**
	 * Centres the badge in the bounds and shrinks it to fit, but never enlarges it. Since
	 * getBadgeIconSize usually keeps it within 60% of the bounds, the scale drops below 1 only
	 * when the 57% floor makes the badge larger than the bounds.
	 */
	private void drawIconCenterInside(Canvas canvas, Drawable icon, Rect bounds) {
		int srcWidth = icon.getIntrinsicWidth();
		int srcHeight = icon.getIntrinsicHeight();
		
		int dstWidth = bounds.width();
		int dstHeight = bounds.height();
		
		getBadgeIconSize(srcWidth, srcHeight, bounds, tempSize);
		
		srcWidth = tempSize[0];
		srcHeight = tempSize[1];
		
		float widthScale = (float)dstWidth / srcWidth;
		float heightScale = (float)dstHeight / srcHeight;
		
		float scale = Math.min(widthScale, heightScale);
		
		if (scale > 1.0f) {
			scale = 1.0f;
		}
		
		final int width = (int)(srcWidth * scale);
		final int height = (int)(srcHeight * scale);
		
		int left = bounds.left + (dstWidth - width) / 2;
		int top = bounds.top + (dstHeight - height) / 2;
		int right = left + width;
		int bottom = top + height;
		
		icon.setBounds(left, top, right, bottom);
		icon.draw(canvas);
	}
}
