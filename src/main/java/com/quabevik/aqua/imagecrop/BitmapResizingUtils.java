/*
 * Loads an image file into a Bitmap that is subsampled while decoding and then, if still over a
 * 1080 by 1920 pixel area or if a rotation is asked for, scaled and rotated in one matrix pass.
 * getBitmapFromExternalFile drives the flow: it reads the file once for bounds through
 * getImageSampleSize, reopens it for the real decode, and hands the result to
 * createScaledOrRotatedBitmap. Open and decode failures are logged and end in a null return, while
 * a failed scaling step leaves the unscaled bitmap.
 */
package com.quabevik.aqua.imagecrop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapResizingUtils {
    public static final String TAG = "BitmapResizingUtils";
    public static final boolean DEBUG = BuildConfig.DEBUG;

    private static final int MAX_ICON_WIDTH = 1080;
    private static final int MAX_ICON_HEIGHT = 1920;
    /**
     * Area budget of 2,073,600 pixels; both the post-decode check and the scale factor compare
     * pixel counts against it, so a bitmap of another shape with the same area also passes.
     */
    private static final int MAX_ICON_AREA = MAX_ICON_WIDTH * MAX_ICON_HEIGHT;

    public static Bitmap getBitmapFromExternalFile(File file, int rotation) {
        FileInputStream fis = null;
        Bitmap bitmap = null;
        int sampleSize = 1;
        try {
            // The bounds-only decode consumes this stream, so it is closed here and a fresh stream
            // is opened below for the pixel decode.
            FileInputStream tempfis = null;
            try {
                tempfis = new FileInputStream(file);
                sampleSize = getImageSampleSize(tempfis);
            } finally {
                if (tempfis != null)
                    tempfis.close();
            }
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            Log.w(TAG, e);
            return null;
        } catch (IOException e) {
            Log.w(TAG, e);
            return null;
        };
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inDither = true;
        // Values of 1 or less, including the 0 that getImageSampleSize returns for images under
        // the limits, decode at full size.
        opt.inSampleSize = sampleSize;
        bitmap = BitmapFactory.decodeStream(fis, null, opt);
        try {
            fis.close();
        } catch (IOException e2) {
            Log.e(TAG, e2.toString());
        }
        // A null from decodeStream means the data could not be decoded as an image.
        if (bitmap == null)
            return null;
        int decodedImageAreaSize = bitmap.getWidth() * bitmap.getHeight();
        Log.d(TAG, "decoded bitmap : " + bitmap.getWidth() + "," + bitmap.getHeight() + "(" + decodedImageAreaSize + ")");
        // Rotation forces the matrix pass even when the area is within budget; the scale then
        // stays 1.0.
        if (decodedImageAreaSize > MAX_ICON_AREA || rotation != 0) {
            Bitmap scaled = createScaledOrRotatedBitmap(bitmap, rotation, MAX_ICON_AREA);
            // createBitmap may hand back its source when the matrix changes nothing, and a failed
            // pass yields null; recycling only a distinct result keeps the returned bitmap usable
            // and falls back to the decoded one on failure.
            if (scaled != null && scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;

                Log.d(TAG, "scaled bitmap : " + bitmap.getWidth() + "," + bitmap.getHeight() + "(" + bitmap.getWidth() * bitmap.getHeight() + ")");
            }
        }

        return bitmap;
    }

    public static Bitmap createScaledOrRotatedBitmap(Bitmap srcBitmap, int rotDegree, int maxArea) {
        final int orgWidth = srcBitmap.getWidth();
        final int orgHeight = srcBitmap.getHeight();
        final int srcAreaSize = orgWidth * orgHeight;
        // Area grows with the square of a linear scale, so the square root of the area ratio sizes
        // the output to about maxArea pixels: 4000x3000 (12,000,000) against 2,073,600 gives about
        // 0.4157, roughly 1662x1247. The cap at 1.0 keeps smaller images from being enlarged.
        float scale = (float)Math.sqrt((double)maxArea / (double)srcAreaSize);
        if (scale > 1.0f)
            scale = 1.0f;
        int outWidth = (int)(orgWidth * scale);
        int outHeight = (int)(orgHeight * scale);
        // Width and height swap for 90 and 270 degrees; these sizes only feed the log line, as
        // createBitmap derives the real size from the matrix.
        if (rotDegree % 180 != 0) {
            int tmp = outWidth;
            outWidth = outHeight;
            outHeight = tmp;
        }

        Log.d(TAG, "createScaledBitmap out size : " + outWidth + "," + outHeight + ", orientation : " + rotDegree);
        Bitmap bitamp = null;
        try {
            Matrix m = new Matrix();
            m.postScale(scale, scale);
            if (rotDegree != 0) {
                m.postRotate((float)rotDegree);
            }
            // Returns null when createBitmap throws for bad arguments or runs out of memory.
            bitamp = Bitmap.createBitmap(srcBitmap, 0, 0, orgWidth, orgHeight, m, true);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, e);
        } catch (OutOfMemoryError e) {
            Log.w(TAG, e);
        }

        return bitamp;
    }

    public static int getImageSampleSize(InputStream is) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only outWidth and outHeight are filled and no pixels are allocated; they stay -1 when
        // the header can't be read, and the default of 1 is returned.
        BitmapFactory.decodeStream(is, null, options);

        int sampleSize = 1;
        if (options.outWidth == -1 || options.outHeight == -1)
            return sampleSize;

        int hSampleSize = options.outWidth / MAX_ICON_WIDTH;
        int vSampleSize = options.outHeight / MAX_ICON_HEIGHT;
        // The smaller ratio is taken so neither dimension is sampled below its limit; an image
        // under either limit yields 0.
        int iSampleSize = sampleSize = Math.min(hSampleSize, vSampleSize);

        // Rounds down to the largest power of two strictly below the ratio: for 6 the loop walks
        // 1, 2, 4, 8 and the result is 4; for 4 it stops at 4 and the result is 2.
        if (sampleSize > 1) {
            int nextSampleSize = 1;
            while (iSampleSize > nextSampleSize) {
                nextSampleSize <<= 1;
            }
            sampleSize = nextSampleSize >> 1;
        }

        return sampleSize;
    }

}
