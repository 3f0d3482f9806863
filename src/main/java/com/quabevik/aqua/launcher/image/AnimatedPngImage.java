/*
 * Rebuilds APNG frames from per-frame cache files, composing each one over a background derived
 * from earlier frames according to their fcTL dispose and blend ops. decodeFrame picks a sample
 * size from the requested size, asks buildFrame for the background based on the previous frame's
 * dispose op, decodes the current cache file, blends it at its scaled offset, and stores the
 * result in bitmapCache. buildFrame reads earlier composites only from that cache; when the one it
 * needs is absent, the frame is drawn without a background. The cache is cleared whenever the
 * current frame's dispose op is not 2, so it keeps older composites only while frames use op 2.
 */
package com.quabevik.aqua.launcher.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

import ar.com.hjg.pngj.chunks.PngChunkFCTL;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.iconloader.IconLoaderBase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AnimatedPngImage {

    /**
     * The message is the path of the cache file that was expected but not found.
     */
    public static final class CacheEmptyException extends AnimatedImage.FrameDecodeException {
        public CacheEmptyException(File file) {
            super("" + file.getPath());
        }
    }

    private File file;
    /**
     * The fcTL chunks in frame order. Callers fill this list through getFrames, and frameCount is
     * set separately rather than derived from it.
     */
    private ArrayList<PngChunkFCTL> frames = new ArrayList<PngChunkFCTL>();
    private int frameCount;
    private int loopCount;
    private int width;
    private int height;

    /**
     * Composited frames at the current sample size, keyed by frame index and reused as backgrounds
     * by buildFrame.
     */
    private Map<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();

    private AnimatedPngImage() {
    }

    /**
     * The canvas size comes from the given bitmap; the frames list starts empty.
     */
    public AnimatedPngImage(File anPng, Bitmap bitmap) {
        this.file = anPng;
        width = bitmap.getWidth();
        height = bitmap.getHeight();
    }

    public int getFrameCount() {
        return frameCount;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public ArrayList<PngChunkFCTL> getFrames() {
        return frames;
    }

    /**
     * An out-of-range index falls back to 0: with 5 frames, both -1 and 7 decode frame 0.
     */
    public Bitmap getBitmap(int frameIndex, int width, int height) throws CacheEmptyException {
        if (frameIndex < 0) {
            frameIndex = 0;
        } else if (frameIndex > frames.size() - 1) {
            frameIndex = 0;
        }

        return decodeFrame(frameIndex, width, height);
    }

    public boolean hasFrames() {
        return (frames.size() > 0);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    private Bitmap decodeFrame(int frameIndex, int desiredWidth, int desiredHeight) throws CacheEmptyException {
        // The mipmap level is computed only when both requested dimensions are set; a -1 in either
        // keeps level 1.
        int bitmapMipMapLevel = 1;
        if (desiredWidth != -1 && desiredHeight != -1)
            bitmapMipMapLevel = IconLoaderBase.getIconMipMapLevel(width, height, desiredWidth, desiredHeight);
        int inSampleSize = AnimatedImageExporter.calculateSampleSize(bitmapMipMapLevel);

        Bitmap previousBitmap = null;
        // Frame 0 has no predecessor, so it is composed on a blank canvas.
        PngChunkFCTL previousFrame = (frames.size() > (frameIndex - 1)) ? ((frameIndex > 0) ? frames.get(frameIndex - 1) : null) : null;

        if (previousFrame != null) {
            // The previous frame's dispose op decides what the current frame is drawn over.
            previousBitmap = buildFrame(frameIndex, file, previousFrame, bitmapMipMapLevel, inSampleSize);
        }

        final File cacheFile = AnimatedCacheFiles.getCacheFile(file, frameIndex);
        // The background has already been built at this point; a missing cache file for this frame
        // still aborts before any blending.
        if (!cacheFile.exists()) {
            throw new CacheEmptyException(cacheFile);
        }

        final Bitmap frameBitmap = AnimatedImageExporter.decodeSampled(cacheFile, bitmapMipMapLevel);

        PngChunkFCTL currentFrame = frames.get(frameIndex);
        // In blendFrames, blend op 0 replaces the frame region and any other value draws over it.
        byte blendOp = currentFrame.getBlendOp();
        int x = currentFrame.getxOff();
        int y = currentFrame.getyOff();

        // Offsets are scaled like the bitmaps: an xOff of 40 with inSampleSize 2 draws at x 20.
        final Bitmap newBitmap = blendFrames(x / inSampleSize, y / inSampleSize, blendOp, frameBitmap, previousBitmap,
                inSampleSize);

        // The cache is kept for dispose op 2 and cleared otherwise, before the new composite is
        // stored.
        if (currentFrame.getDisposeOp() == 2) {
        } else {
            // clear cache
            this.clearCache();
        }

        cacheBitmap(frameIndex, newBitmap);
        return newBitmap;
    }

    /**
     * Op 0 reuses the previous composite as it is. Op 1 copies it and clears the previous frame's
     * rectangle to transparent. Op 2 walks back from index-2 to the nearest frame not using op 2
     * and uses that frame's composite, cleared in its rectangle if it used op 1. Any other value
     * yields null.
     */
    private Bitmap buildFrame(int frameIndex, File file, PngChunkFCTL currentFrame, int bitmapMipMapLevel, int inSampleSize) {
        byte disposeMethod = currentFrame.getDisposeOp();
        int x = currentFrame.getxOff() / inSampleSize;
        int y = currentFrame.getyOff() / inSampleSize;

        Bitmap previousBitmap = null;
        Bitmap frameBitmap = null;
        switch (disposeMethod) {
            case 0:
                previousBitmap = (frameIndex > 0) ? getCachedBitmap(frameIndex - 1) : null;
                break;
            case 1:
                previousBitmap = (frameIndex > 0) ? getCachedBitmap(frameIndex - 1) : null;

                if (previousBitmap != null) {
                    // This decodes the cache file of frame index-1, used only to size the
                    // rectangle that gets cleared.
                    final File prevPrevFile = AnimatedCacheFiles.getCacheFile(file, (frameIndex - 1));
                    frameBitmap = AnimatedImageExporter.decodeSampled(prevPrevFile, bitmapMipMapLevel);

                    final Bitmap bitmap = Bitmap.createBitmap(width / inSampleSize, height / inSampleSize,
                            Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawBitmap(previousBitmap, 0, 0, null);
                    if (frameBitmap != null) {
                        canvas.clipRect(x, y, frameBitmap.getWidth() + x, frameBitmap.getHeight() + y);
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        canvas.clipRect(0, 0, width / inSampleSize, height / inSampleSize);
                        previousBitmap = bitmap;
                    } else {
                        String msg = "frameBitmap is null";
                        LauncherApplication.getInstance().reportError(new RuntimeException(msg));
                    }
                }
                break;
            case 2:
                // For example, with frames 0 (op 0), 1 (op 2) and 2 (op 2), decoding frame 3 skips
                // frame 1 and uses the cached composite of frame 0.
                if (frameIndex > 1) {
                    for (int i = frameIndex - 2; i >= 0; i--) {
                        final PngChunkFCTL middleFrame = frames.get(i);
                        byte mid_disposeMethod = middleFrame.getDisposeOp();
                        int mid_x = middleFrame.getxOff() / inSampleSize;
                        int mid_y = middleFrame.getyOff() / inSampleSize;
                        final File prevPrevFile = AnimatedCacheFiles.getCacheFile(file, i);
                        // This is decoded for every frame visited, but it is used only in the op 1
                        // branch.
                        frameBitmap = AnimatedImageExporter.decodeSampled(prevPrevFile, bitmapMipMapLevel);
                        if (mid_disposeMethod == 2)
                        {
                            continue;
                        } else if (mid_disposeMethod == 0) {
                            previousBitmap = getCachedBitmap(i);
                            break;
                        } else if (mid_disposeMethod == 1) {
                            final Bitmap bitmap = Bitmap.createBitmap(width / inSampleSize, height / inSampleSize,
                                    Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);
                            canvas.drawBitmap(getCachedBitmap(i), 0, 0, null);
                            if (frameBitmap != null) {
                                canvas.clipRect(mid_x, mid_y, frameBitmap.getWidth() + mid_x, frameBitmap.getHeight() + mid_y);
                                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                                canvas.clipRect(0, 0, width / inSampleSize, height / inSampleSize);
                                previousBitmap = bitmap;
                            } else {
                                String msg = "frameBitmap is null";
                                LauncherApplication.getInstance().reportErrorWithMessage(msg, new RuntimeException());
                            }
                            break;
                        } else {
                            // An unknown op stops the search and leaves the background null.
                            break;
                        }
                    }
                }
                break;
            default:
        }
        return previousBitmap;
    }

    /**
     * Returns a new full-size bitmap on each call; neither input bitmap is modified.
     */
    private Bitmap blendFrames(int x, int y, byte blendOp, Bitmap frameBitmap, Bitmap previousBitmap, int inSampleSize) {
        Bitmap newBitmap = Bitmap.createBitmap(width / inSampleSize, height / inSampleSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        if (previousBitmap != null) {
            canvas.drawBitmap(previousBitmap, 0, 0, null);
        }
        if (frameBitmap != null) {
            if (blendOp == 0) // clear the frame area before drawing
            {
                canvas.clipRect(x, y, frameBitmap.getWidth() + x, frameBitmap.getHeight() + y);
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                canvas.clipRect(0, 0, width / inSampleSize, height / inSampleSize);
            }
            canvas.drawBitmap(frameBitmap, x, y, null);
        }
        return newBitmap;
    }

    public String getFilePath() {
        return (file == null) ? null : file.getAbsolutePath();
    }

    public Bitmap getCachedBitmap(int frameIndex) {
        return bitmapCache.get(frameIndex);
    }

    public void cacheBitmap(int frameIndex, Bitmap bitmap) {
        bitmapCache.put(frameIndex, bitmap);
    }

    public void clearCache() {
        bitmapCache.clear();
    }

    /**
     * The copy shares the file and the same frames list instance, but starts with an empty bitmap
     * cache.
     */
    public AnimatedPngImage copy() {
        AnimatedPngImage newOne = new AnimatedPngImage();
        newOne.file = this.file;
        newOne.frameCount = this.frameCount;
        newOne.loopCount = this.loopCount;
        newOne.width = this.width;
        newOne.height = this.height;
        newOne.frames = this.frames;
        return newOne;
    }
}
