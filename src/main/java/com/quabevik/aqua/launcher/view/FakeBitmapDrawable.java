package com.quabevik.aqua.launcher.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Internal drawable that draws Bitmap when the bitmap to be drawn with the desired size with paddings.<p>
 * When the Bitmap is drawn, it is resized dynamically depending on the bounds it is given.
 */
@SuppressWarnings("deprecation")
public class FakeBitmapDrawable extends Drawable {
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect renderRect = new Rect();
	private Bitmap bitmap;
	private int width;
	private int height;
	private final Rect paddings = new Rect();
	private final Rect lastRenderedPaddings = new Rect();

	/**
	 * Instantiates the drawable with a reference to the bitmap with the size the drawable should have.
	 * @param b original bitmap reference
	 * @param w width which this drawable should keep 
	 * @param h height which this drawable should keep
	 * @param paddingLeft original bitmap's left offset in target bounds
	 * @param paddingTop original bitmap's top offset in target bounds
	 */
	public FakeBitmapDrawable(Bitmap b, int w, int h, int paddingLeft, int paddingTop) {
		setBitmap(b, w, h, paddingLeft, paddingTop);
	}

	@Override
	public void draw(Canvas canvas) {
		if (bitmap != null) {
			Rect r = getBounds();

			// The smaller axis ratio keeps padding proportional; e.g. bounds 100x50 for 200x200
			// gives scale 0.25.
			double scale = Math.min((double) r.width() / width,
					(double) r.height() / height);

			lastRenderedPaddings.set(paddings);
			// Compound assignment truncates toward zero; e.g. padding 10 at scale 0.25 becomes 2.
			lastRenderedPaddings.left *= scale;
			lastRenderedPaddings.top *= scale;
			lastRenderedPaddings.right *= scale;
			lastRenderedPaddings.bottom *= scale;

			renderRect.set(r);
			renderRect.left += lastRenderedPaddings.left;
			renderRect.top += lastRenderedPaddings.top;
			renderRect.right -= lastRenderedPaddings.right;
			renderRect.bottom -= lastRenderedPaddings.bottom;

			// The bitmap is stretched into the padded rect, so its aspect ratio follows the
			// bounds.
			canvas.drawBitmap(bitmap, null, renderRect, paint);
		}
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public int getIntrinsicWidth() {
		return width;
	}

	@Override
	public int getIntrinsicHeight() {
		return height;
	}

    /**
     * Returns the live rect, updated on every draw; it is empty before the first draw.
     */
    public Rect getLastRenderedPaddings() {
        return lastRenderedPaddings;
    }

	private void setBitmap(Bitmap b, int w, int h, int paddingLeft, int paddingTop) {
		bitmap = b;
		if (bitmap != null) {
			if (w > 0 && h > 0) {
				//width and height of the fake Bitmap with paddings
				width = w;
				height = h;
	
				paddings.left = paddingLeft;
				paddings.top = paddingTop;
				// Right and bottom padding fill the rest of w and h; negative if the bitmap is
				// larger than the target size.
				paddings.right = w - (paddings.left + bitmap.getWidth());
				paddings.bottom = h - (paddings.top + bitmap.getHeight());
			}
			else {
				width = b.getWidth();
				height = b.getHeight();
				paddings.setEmpty();
			}
		}
		else {
			width = height = 0;
		}
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

}
