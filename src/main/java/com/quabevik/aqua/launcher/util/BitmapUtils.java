/*
 * Static bitmap helpers for icons and images. They scale sizes between screen densities, draw any
 * drawable into a bitmap, and crop away fully transparent borders. They also shrink bitmaps to
 * length or area limits, and decode image files sampled down to about screen size and rotated.
 * createTrimmedBitmap relies on getTrimmedArea for the crop rectangle; the other methods stand
 * alone.
 */
package com.quabevik.aqua.launcher.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.quabevik.aqua.launcher.view.FastBitmapDrawable;
import com.quabevik.aqua.launcher.view.ResizableIconDrawable;

public class BitmapUtils {

	/**
	 * The two divisions by 160 cancel, so the ratio is targetDensity / fromDensity; from 160 to
	 * 240 with origin 48 gives 1.5 × 48 = 72, and the cast truncates fractions toward zero.
	 */
	public static int convertDimensition(int fromDensity, int targetDensity, int origin) {

		float ratio = ((float)targetDensity / 160) 
			/ ((float)fromDensity / 160);
		
		return (int)(origin * ratio);
	}

	public static Bitmap createBitmapFromDrawable(Drawable drawable) {
		Bitmap bitmap = null;
		// Bitmap-backed drawables hand back the bitmap they already hold; nothing is redrawn.
		if(drawable instanceof FastBitmapDrawable) {
			FastBitmapDrawable fbd = (FastBitmapDrawable)drawable;
			bitmap = fbd.getBitmap();
		} else if(drawable instanceof BitmapDrawable) {
	        BitmapDrawable bd = (BitmapDrawable)drawable;
	        bitmap = bd.getBitmap();
		} else {
            if(drawable instanceof ResizableIconDrawable) {
                // refresh synchronously, then restore the async loading flag
                ResizableIconDrawable rid = (ResizableIconDrawable)drawable;
                // Turns async loading off for one refresh so the drawable has its content before
                // it is drawn below, then puts the caller's flag back.
                boolean useAsyncLoading = rid.getUseAsyncLoadingLocalFlag();
                rid.setUseAsyncLoadingLocalFlag(false);
                rid.refresh();
                rid.setUseAsyncLoadingLocalFlag(useAsyncLoading);
            }
            
            // Other drawables are rendered at their intrinsic size into a new ARGB_8888 bitmap.
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.draw(c);
		}
		return bitmap;
	}
	
    public static Bitmap createTrimmedBitmap(Bitmap b, int[] offset) {
        // offset is an out-parameter that needs at least two slots; it gets the crop's left and
        // top, and stays 0,0 whenever the input is returned as is.
        offset[0] = offset[1] = 0;
        
        Bitmap trimmed = null;
        if(b == null) {
            return null;
        } else if(b.hasAlpha() == false) {
            return b;
        } else {
            int w = b.getWidth();
            int h = b.getHeight();

            Rect trimmedArea = new Rect();
            getTrimmedArea(b, trimmedArea);

            if(trimmedArea.width() == w && trimmedArea.height() == h) {
                trimmed = b;
            } else {
                // A fully transparent bitmap yields an empty area, so it is cropped to its
                // top-left pixel instead.
                if(trimmedArea.width() <= 0 || trimmedArea.height() <= 0)
                    trimmedArea.set(0, 0, 1, 1);
                
                offset[0] = trimmedArea.left;
                offset[1] = trimmedArea.top;
                
                trimmed = Bitmap.createBitmap(b, trimmedArea.left, trimmedArea.top, trimmedArea.width(), trimmedArea.height());
            }
        }

        return trimmed;
    }
    
    /**
     * Writes into trimmedArea the smallest rectangle holding every pixel with nonzero alpha, right
     * and bottom exclusive. The scan runs top-down to the first visible row, then bottom-up to the
     * last, then narrows left and right within those rows. Example: a 4×4 bitmap visible only at
     * (2,1) and (1,2) gives top 1, bottom 3, left 1, right 2, so the rectangle is (1,1,3,3).
     */
    public static void getTrimmedArea(Bitmap b, Rect trimmedArea) {
        int w = b.getWidth();
        int h = b.getHeight();
        
        int[] row = new int[w];
        int topTransparent = 0;
        int bottomTransparent = 0;
        // Left starts at the far right and right at zero, so the first visible pixel found sets
        // both edges and later pixels only widen them.
        int leftTransparent = w - 1;
        int rightTransparent = 0;
        int leftColor = 0;
        
        // inspect top rows
        for(int y = 0; y < h ; ++y) {
            b.getPixels(row, 0, w, 0, y, w, 1);
            
            // get left pixel
            leftColor = -1;
            for(int x = 0; x < w; ++x) {
                boolean transparent = Color.alpha(row[x]) == 0;
                // if there was just a transparent pixel
                if(transparent)
                    continue;
                
                leftColor = x;
                break;
            }
            
            if(leftColor >= 0) {
                if(leftColor < leftTransparent)
                    leftTransparent = leftColor;
                if(leftColor > rightTransparent)
                    rightTransparent = leftColor;
                
                topTransparent = y;
                break;
            }
        }

        // If the scan below finds no other visible row, the height is 1; with none at all, it is 0.
        bottomTransparent = leftColor >= 0 ? topTransparent + 1 : topTransparent;
        
        // inspect bottom rows
        for(int y = h - 1; y > topTransparent; --y) {
            b.getPixels(row, 0, w, 0, y, w, 1);
                
            // get left pixel
            leftColor = -1;
            for(int x = 0; x < w; ++x) {
                boolean transparent = Color.alpha(row[x]) == 0;
                // if there was just a transparent pixel
                if(transparent)
                    continue;
                
                leftColor = x;
                break;
            }
            
            if(leftColor >= 0) {
                if(leftColor < leftTransparent)
                    leftTransparent = leftColor;
                if(leftColor > rightTransparent)
                    rightTransparent = leftColor;
                
                bottomTransparent = y + 1;
                break;
            }
        }
        
        // inspect left, right
        final int topY = topTransparent;
        final int bottomY = bottomTransparent;
        // Only the rows between top and bottom are checked, and each loop looks only at columns
        // outside the current edges.
        for(int y = topY; y < bottomY; ++y) {
            b.getPixels(row, 0, w, 0, y, w, 1);
            
            for(int x = 0; x < leftTransparent; ++x) {
                boolean transparent = Color.alpha(row[x]) == 0;
                // if there was just a transparent pixel
                if(transparent)
                    continue;
                
                leftTransparent = x;
                break;
            }
            
            for(int x = w - 1; x > rightTransparent; --x) {
                boolean transparent = Color.alpha(row[x]) == 0;
                // if there was just a transparent pixel
                if(transparent)
                    continue;
                
                rightTransparent = x;
                break;
            }
            
            // Once visible pixels reach both sides, no later row can widen the area.
            if(leftTransparent == 0 && rightTransparent == (w - 1)) {
                break;
            }
        }
        
        // The right edge is inclusive, hence the +1.
        int adjustedWidth = rightTransparent - leftTransparent + 1;
        int adjustedHeight = bottomTransparent - topTransparent;

        trimmedArea.set(leftTransparent, topTransparent, leftTransparent + adjustedWidth, topTransparent + adjustedHeight);
    }

    /**
     * Scales bitmap down, keeping its ratio, so that its longer side is at most maxLength (when
     * above 0) and its area at most maxArea (when above 0). The bitmap itself when it already
     * fits; null when bitmap is null.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxLength, int maxArea) {
        if (bitmap == null)
            return null;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float scale = 1f;
        // A length limit of 1000 on a 2000×1000 bitmap gives scale 0.5.
        if (maxLength > 0 && Math.max(w, h) > maxLength)
            scale = (float) maxLength / Math.max(w, h);
        // The product is computed in float, so large sizes cannot overflow int. When the area is
        // still too large, the scale is recomputed from the original size: with maxArea 200000 on
        // 2000×1000, sqrt(0.1) ≈ 0.316 gives 632×316.
        if (maxArea > 0 && w * scale * h * scale > maxArea)
            scale = (float) Math.sqrt((double) maxArea / ((double) w * h));
        if (scale >= 1f)
            return bitmap;
        // Each side is kept at least one pixel after truncation.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (w * scale)), Math.max(1, (int) (h * scale)), true);
    }

    /**
     * Decodes an image file sampled down to about the screen's size, turned by orientation degrees
     * (the media store's orientation). Null when it can't be decoded.
     */
    public static Bitmap decodeScaledFile(java.io.File file, int orientation) {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        // The first pass reads only the image size and decodes no pixels.
        options.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(file.getPath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0)
            return null;
        android.util.DisplayMetrics metrics = android.content.res.Resources.getSystem().getDisplayMetrics();
        int maxSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int sampleSize = 1;
        // Doubles the sample size while the long side divided by the next size is still at least
        // the screen's longer side. A 4000-pixel image on a 1920-pixel screen gets 2 (4000/2 =
        // 2000 ≥ 1920, 4000/4 = 1000 < 1920), so it decodes at 2000.
        while (maxSide > 0 && Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= maxSide)
            sampleSize *= 2;
        // Fresh options for the second pass, so inJustDecodeBounds is off and real pixels are
        // decoded.
        options = new android.graphics.BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null || orientation % 360 == 0)
            return bitmap;
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.postRotate(orientation);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return its input unchanged; the source is recycled only when a separate
        // rotated copy was made.
        if (rotated != bitmap)
            bitmap.recycle();
        return rotated;
    }
}
