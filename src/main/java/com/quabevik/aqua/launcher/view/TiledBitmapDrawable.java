/*
 * Fills a caller-set rectangle with the bitmap repeated in both directions through a shader-backed
 * paint, instead of drawing the bitmap once into the bounds.
 */
package com.quabevik.aqua.launcher.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

public class TiledBitmapDrawable extends BitmapDrawable {

	private Paint paint;
	private BitmapShader shader;
	private Rect clipBounds;
	
	public TiledBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);

		this.shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		this.clipBounds = new Rect();
		
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.paint.setShader(this.shader);
		
	}
	
	public void setClipBounds(Rect clipBounds) {
		// The rect is copied, and draw uses it instead of getBounds(). It starts empty, so nothing
		// is drawn until this is called. Tiles line up with the canvas origin, not the rect's
		// corner, since the shader has no local matrix.
		this.clipBounds.set(clipBounds);
	}
	
	@Override
	public void draw(Canvas canvas) {
		canvas.drawRect(this.clipBounds, this.paint);
	}

}
