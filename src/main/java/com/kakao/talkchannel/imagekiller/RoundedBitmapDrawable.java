/*
 * Draws a bitmap clipped to a rounded rectangle by filling a path with a paint whose BitmapShader
 * maps the bitmap into the drawable's bounds. When the bounds change, onBoundsChange stores them
 * and updateShaderMatrix recomputes the shader's matrix and the drawRect area according to the
 * scale type. draw then rebuilds the path each frame from drawRect and the per-corner radii,
 * filling the optional background paint first. Reference-counted recycling comes from
 * RecyclingBitmapDrawable, and the static helpers choose between a rounded and a plain drawable
 * using the application's resources.
 */
package com.kakao.talkchannel.imagekiller;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView.ScaleType;

import com.quabevik.aqua.launcher.app.LauncherApplication;

import java.util.Arrays;

public class RoundedBitmapDrawable extends RecyclingBitmapDrawable {
	
	public enum RoundedType{
		NORMAL
		,TOP_ONLY
		,BOTTOM_ONLY
		;
	}

	/**
	 * Source area of the bitmap mapped by FIT_XY; a crop can shrink it, keeping its top-left
	 * corner.
	 */
	protected final RectF bitmapRect;
	private final int bitmapWidth;
	private final int bitmapHeight;
	protected final int roundedPixel;
	protected final RectF drawRect;

	protected final Paint paint;
	private final BitmapShader shader;
	private final Matrix shaderMatrix;
	protected Paint bgPaint = null;

	private ScaleType scaleType;
	/**
	 * Last bounds passed to onBoundsChange; the drawable reads them again whenever its scale type
	 * changes.
	 */
	protected final RectF boundRect;

	/**
	 * 외곽에서 crop해서 사용한다. 
	 */
	private int cropWidth = 0;
	private int cropHeight = 0;
	
	/**
	 * Eight values in the order Path.addRoundRect expects: an x/y radius pair each for top-left,
	 * top-right, bottom-right and bottom-left.
	 */
	private float[] roundedCorner = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
	private RoundedType roundedType = RoundedType.NORMAL;

	public RoundedBitmapDrawable(Resources resources, String key,
			Bitmap bitmap, int roundedPixel, final ScaleType scaleType, boolean checkState) {
		super(resources, key, bitmap, checkState);

		this.bitmapWidth = bitmap.getWidth();
		this.bitmapHeight = bitmap.getHeight();
		this.bitmapRect = new RectF(0.0f, 0.0f, bitmapWidth, bitmapHeight);

		this.scaleType = scaleType;
		this.roundedPixel = roundedPixel;
		Arrays.fill(this.roundedCorner, roundedPixel);

		this.shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);
		this.shaderMatrix = new Matrix();

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setShader(this.shader);

		this.drawRect = new RectF();
		this.boundRect = new RectF();
		this.roundedPath = new Path();
		
		this.cropWidth = 0;
		this.cropHeight = 0;
	}

	public RoundedBitmapDrawable(Resources resources,
			Bitmap bitmap, int roundedPixel) {
		this(resources, null, bitmap, roundedPixel, ScaleType.FIT_XY
				, false);
	}
	
	public RoundedBitmapDrawable(Resources resources,
			Bitmap bitmap, int roundedPixel, ScaleType scaleType) {
		this(resources, null, bitmap, roundedPixel, scaleType
				, false);
	}
	
	public void setRoundedType(RoundedType roundedType){
		this.roundedType = roundedType;
		// Clearing first means only the corners picked below keep a radius.
		Arrays.fill(this.roundedCorner, 0);
		if (roundedType == RoundedType.TOP_ONLY){
			// Indices 0-3 are the x/y radii of the two top corners. Entries outside the range stay
			// zero.
			Arrays.fill(roundedCorner, 0, 4, roundedPixel);
		}else if (roundedType == RoundedType.BOTTOM_ONLY){
			// Indices 4-7 are the bottom-right and bottom-left radius pairs.
			Arrays.fill(roundedCorner, 4, 8, roundedPixel);
		}else{
			Arrays.fill(this.roundedCorner, roundedPixel);
		}
	}
	
	public static RoundedBitmapDrawable newRoundedBitmapDrawable(
			Bitmap bitmap, int roundedPixel) {
		return new RoundedBitmapDrawable(LauncherApplication.getInstance()
				.getResources(), bitmap, roundedPixel);
	}

	public static BitmapDrawable newBitmapDrawable(
			Bitmap bitmap, int roundedPixel) {
		// Zero or negative radii give a plain recycling drawable with no key, so no path clipping
		// is done.
		if (roundedPixel > 0){
			return new RoundedBitmapDrawable(LauncherApplication.getInstance()
					.getResources(), bitmap, roundedPixel);
			
		}else{
			return new RecyclingBitmapDrawable(LauncherApplication.getInstance()
					.getResources(), null, bitmap);
		}
	}	
	
	@Override
	protected void onBoundsChange(Rect bounds) {
		boundRect.set(bounds);
		updateShaderMatrix();
	}
	
	private Path roundedPath;
	@Override
	public void draw(Canvas canvas) {
		final Bitmap bitmap = getBitmap();
		// Drawing from a recycled bitmap through the shader would fail, so nothing is drawn.
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		
		// The path is rebuilt on every draw so changes to drawRect or the corner radii show up at
		// once.
		roundedPath.reset();
		roundedPath.addRoundRect(drawRect, roundedCorner, Direction.CW);
		
		if (bgPaint != null){
			canvas.drawPath(roundedPath, bgPaint);
		}
		canvas.drawPath(roundedPath, paint);
	}

	@Override
	public int getOpacity() {
		// Rounded corners leave transparent pixels, so the result is never opaque.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		if (alpha != paint.getAlpha()) {
			paint.setAlpha(alpha);
			invalidateSelf();
		}
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
		invalidateSelf();
	}

	private void updateShaderMatrix() {
		float dx = 0;
		float dy = 0;

		// Unscaled and centred, rounded to whole pixels; e.g. a 60x40 bitmap in 100x100 bounds
		// gets dx = (int)(40*0.5+0.5) = 20 and dy = 30.
		if (scaleType == ScaleType.CENTER) {
			shaderMatrix.set(null);
			dx = (int) ((boundRect.width() - getBitmap()
					.getWidth()) * 0.5f + 0.5f);
			dy = (int) ((boundRect.height() - getBitmap()
					.getHeight()) * 0.5f + 0.5f);
			shaderMatrix.setTranslate(dx, dy);
			drawRect.set(boundRect);
			
		} else if (scaleType == ScaleType.CENTER_CROP) {
			shaderMatrix.set(null);

			float scale;

			// Compares aspect ratios without dividing: a wider bitmap is scaled to the bound
			// height and centred horizontally. E.g. 200x100 in 100x100 gives scale 1 and dx -50,
			// so the middle half shows.
			if (this.bitmapWidth * boundRect.height() > boundRect.width()
					* this.bitmapHeight) {
				scale = boundRect.height() / this.bitmapHeight;
				dx = (boundRect.width() - this.bitmapWidth * scale) * 0.5f;
			} else {
				scale = boundRect.width() / this.bitmapWidth;
				dy = (boundRect.height() - this.bitmapHeight * scale) * 0.5f;
			}
			shaderMatrix.setScale(scale, scale);
			shaderMatrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
			
			drawRect.set(boundRect);

		} else if (scaleType == ScaleType.CENTER_INSIDE) {
			shaderMatrix.set(null);

			// The smaller ratio makes the whole bitmap fit; e.g. 200x100 in 100x100 gives scale
			// 0.5, dx 0 and dy 25.
			float scale = Math.min(
					boundRect.height() / this.bitmapHeight,
					boundRect.width() / this.bitmapWidth);

			dx = (boundRect.width() - this.bitmapWidth * scale) * 0.5f;
			dy = (boundRect.height() - this.bitmapHeight * scale) * 0.5f;

			shaderMatrix.setScale(scale, scale);
			shaderMatrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
			
			int left = (int) (dx + 0.5f);
			int top = (int) (dy + 0.5f);

			int right = (int) (dx + 0.5f + this.bitmapWidth * scale);
			int bottom = (int) (dy + 0.5f + this.bitmapHeight * scale);

			// The path covers only the scaled image (0,25,100,75 in the example above), so the
			// rounded corners sit on the picture and not on the empty bands.
			drawRect.set(left, top, right, bottom);

		} else {
			
			// The crop applies only when the bitmap is enlarged (boundS > 1). E.g. a 50x50 bitmap,
			// 100x100 bounds and a crop of 80x80 give boundS 2 and bitW = min(100,80)/2 = 40, so
			// the top-left 40x40 source area is stretched across the bounds.
			if (this.cropWidth > 0 && this.cropHeight > 0) {
				final float boundW = this.boundRect.right - this.boundRect.left;
				final float boundH = this.boundRect.bottom - this.boundRect.top;
				final float boundS = Math.max(boundW / this.getBitmap().getWidth(),
						boundH / this.getBitmap().getHeight());
				if (boundS > 1.0f) {
					final float bitW = 
							Math.min(this.getBitmap().getWidth() * boundS,
									this.cropWidth) 
									/ boundS;
					final float bitH = 
							Math.min(this.getBitmap().getHeight() * boundS,
									this.cropHeight) 
									/ boundS;
					this.bitmapRect.set(
							this.bitmapRect.left,
							this.bitmapRect.top,
							bitW + this.bitmapRect.left,
							bitH + this.bitmapRect.top
							);
				}
			}
			
			shaderMatrix.set(null);
			// FILL stretches bitmapRect to the bounds without keeping the aspect ratio.
			shaderMatrix.setRectToRect(bitmapRect, boundRect,
					Matrix.ScaleToFit.FILL);
			drawRect.set(boundRect);
		}
		
		// The shader reads its matrix only through setLocalMatrix, so this call must come after
		// every branch above.
		shader.setLocalMatrix(shaderMatrix);
	}
	
	public RoundedBitmapDrawable setScaleType(ScaleType scaleType){
		// Null falls back to FIT_XY.
		if (scaleType == null){
			scaleType = ScaleType.FIT_XY;
		}
		if (this.scaleType != scaleType ){
			this.scaleType = scaleType;
			this.updateShaderMatrix();
		}
		return this;
	}
	
	public RoundedBitmapDrawable setCrop(final int cropWidth, final int cropHeight){
		// Only the sizes are stored; they take effect the next time updateShaderMatrix runs, after
		// a bounds change or a scale type change.
		this.cropWidth = cropWidth;
		this.cropHeight = cropHeight;
		return this;
	}
	
	public RoundedBitmapDrawable setBgColor(int bgColor){
		// The paint and its colour are set only while no background paint exists yet.
		if (this.bgPaint == null){
			this.bgPaint = new Paint();
			this.bgPaint.setAntiAlias(true);
			this.bgPaint.setFilterBitmap(true);
			this.bgPaint.setColor(bgColor);
		}
		return this;
	}
}
