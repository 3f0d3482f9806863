/*
 * Wraps one of three animated image sources, an item image, an animated PNG or a GIF, and forwards
 * size, frame count, frame decoding, durations and file path to whichever one is set, checked in
 * that order. For item images, decodeFrame first tries a per-frame PNG cache file. On a miss, it
 * composites the frame onto one reused bitmap and writes a copy to the cache on the general pool,
 * keeping the Future so that a later decode of the same frame waits for the write. Frame durations
 * are memoized per index, and copy() hands the same map object to the copy.
 */
package com.quabevik.aqua.launcher.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import ar.com.hjg.pngj.chunks.PngChunkFCTL;

import com.quabevik.aqua.launcher.util.ThreadPools;
import com.kakao.digitalitem.image.lib.AnimatedItemImage;
import com.kakao.digitalitem.image.lib.BitmapPool;
import com.kakao.digitalitem.image.lib.ImageFrame;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.Future;

public class AnimatedImage implements Cloneable {
    /**
     * Wraps any failure in item-image decoding; AnimatedPngImage subclasses it to report a missing
     * cache file.
     */
    public static class FrameDecodeException extends Exception {
        public FrameDecodeException(String msg) {
            super(msg);
        }

        public FrameDecodeException(Throwable e) {
            super(e);
        }
    }

    private AnimatedItemImage itemImage;
    private AnimatedPngImage pngImage;
    private AnimatedGifImage gifImage;
    private HashMap<Integer, Integer> frameDurations;
    /**
     * Futures of cache writes still in flight, keyed by frame index; an entry is removed once
     * decodeFrame has waited on it.
     */
    private HashMap<Integer, Future<?>> pendingFrames;
    private Paint paint;
    private Canvas canvas;
    /**
     * One bitmap reused for every rendered frame, so a frame that does not clear it is drawn over
     * the previous frame's pixels.
     */
    private Bitmap frameBitmap;
    private int width;
    private int height;

    public void setItemImage(AnimatedItemImage itemImage) {
        this.itemImage = itemImage;
    }

    public void setPngImage(AnimatedPngImage pngImage) {
        this.pngImage = pngImage;
    }

    public void setGifImage(AnimatedGifImage gifImage) {
        this.gifImage = gifImage;
    }

    public boolean isAnimated() {
        if (itemImage != null)
            return itemImage.hasAnimation();
        else if (pngImage != null)
            return pngImage.hasFrames();
        else if (gifImage != null)
            return gifImage.isAnimated();
        // With no source set, the answer is false here and 0 from the size and count getters.
        return false;
    }

    public int getWidth() {
        if (itemImage != null)
            return itemImage.getWidth();
        else if (pngImage != null)
            return pngImage.getWidth();
        else if (gifImage != null)
            return gifImage.getWidth();
        return 0;
    }

    public int getHeight() {
        if (itemImage != null)
            return itemImage.getHeight();
        else if (pngImage != null)
            return pngImage.getHeight();
        else if (gifImage != null)
            return gifImage.getHeight();
        return 0;
    }

    public int getFrameCount() {
        if (itemImage != null)
            return itemImage.getFrameCount();
        else if (pngImage != null)
            return pngImage.getFrameCount();
        else if (gifImage != null)
            return gifImage.getFrameCount();
        return 0;
    }

    public Bitmap decodeFrame(int frameIndex) throws FrameDecodeException {
        Bitmap frame = null;
        if (itemImage != null) {
            try {
                File imageFile = new File(itemImage.getDecode().getFilePath());
                // Waits for any pending write of this frame before reading the cache file. A
                // failed write surfaces from get() as an exception, which is wrapped below.
                if (pendingFrames != null && pendingFrames.containsKey(frameIndex)) {
                    Future<?> pendingFrame = pendingFrames.get(frameIndex);
                    pendingFrame.get();
                    pendingFrames.remove(frameIndex);
                }

                File cacheFile = AnimatedCacheFiles.getCacheFile(imageFile, frameIndex);
                // decodeFile gives null when the cache file is missing or unreadable, and that
                // null triggers rendering.
                frame = BitmapFactory.decodeFile(cacheFile.getPath());
                if (frame == null) {
                    ImageFrame imageFrame = itemImage.getFrame(frameIndex);
                    // The result is the shared frameBitmap, so the next rendered frame overwrites
                    // it; the duration is recorded even if rendering returns null.
                    frame = renderFrame(imageFrame);
                    if (frameDurations == null)
                        frameDurations = new HashMap<Integer, Integer>();
                    frameDurations.put(frameIndex, imageFrame.getDuration());

                    if (frame != null) {
                        if (pendingFrames == null)
                            pendingFrames = new HashMap<Integer, Future<?>>();

                        // SaveFrameTask recycles the bitmap it is given, so it gets an immutable
                        // ARGB_8888 copy and the shared frame stays usable.
                        pendingFrames.put(frameIndex, ThreadPools.getGeneralPool().submit(new SaveFrameTask(cacheFile, frame
                                .copy(Bitmap.Config.ARGB_8888, false))));
                    }
                }
            } catch (Exception e) {
                throw new FrameDecodeException(e);
            }
        } else if (pngImage != null) {
            // The size requested from the PNG source is the one set by setWidth and setHeight.
            frame = pngImage.getBitmap(frameIndex, width, height);
        } else if (gifImage != null) {
            frame = gifImage.renderFrame(frameIndex);
        }
        return frame;
    }

    private Bitmap renderFrame(ImageFrame imageFrame) {
        Bitmap frame = null;
        if (itemImage != null) {
            // A zero width or height yields null, and so does a pool that cannot supply a bitmap.
            if (itemImage.getWidth() != 0 && itemImage.getHeight() != 0) {
                if (frameBitmap == null || frameBitmap.isRecycled()) {
                    frameBitmap = BitmapPool.getInstance().getBitmap(itemImage.getWidth(), itemImage.getHeight());
                    if (frameBitmap == null)
                        return frame;

                    frameBitmap.setDensity(itemImage.getDensity());
                    // Dropping the canvas makes drawFrame bind a new Canvas to the newly obtained
                    // bitmap.
                    canvas = null;
                }

                drawFrame(imageFrame);
                frame = frameBitmap;
            }
        }
        return frame;
    }

    private void drawFrame(ImageFrame imageFrame) {
        if (imageFrame != null) {
            if (canvas == null)
                canvas = new Canvas(frameBitmap);

            if (paint == null)
                paint = new Paint();

            // The whole bitmap is cleared when the dispose value is 1 or the image has alpha;
            // otherwise the new frame is layered over what is already there.
            if (imageFrame.getDispose() == 1 || itemImage.hasAlpha()) {
                canvas.drawColor(itemImage.getBackgroundColor(), PorterDuff.Mode.CLEAR);
            }

            int[] frame = imageFrame.getFrame();
            if (frame != null) {
                // The int pixel array uses the frame width as its stride and is drawn at the
                // frame's x, y offset.
                canvas.drawBitmap(frame, 0, imageFrame.getWidth(), imageFrame.getX(), imageFrame.getY(), imageFrame.getWidth(),
                        imageFrame.getHeight(), itemImage.hasAlpha(), paint);
            }
        }
    }

    public int getFrameDuration(int frameIndex) {
        // 200 is returned when the item-image lookup throws or no source is set.
        int duration = 200;

        if (itemImage != null) {
            try {
                if (frameDurations != null && frameDurations.containsKey(frameIndex)) {
                    duration = frameDurations.get(frameIndex);
                } else {
                    duration = itemImage.getFrame(frameIndex).getDuration();

                    if (frameDurations == null)
                        frameDurations = new HashMap<Integer, Integer>();

                    frameDurations.put(frameIndex, duration);
                }
            } catch (Exception e) {
            }
        } else if (pngImage != null) {
            PngChunkFCTL frame = pngImage.getFrames().get(frameIndex);
            // APNG delays are num/den seconds, with den 0 read as 100. For example, 1/10 gives 100
            // ms and 3 with den 0 gives 30 ms, while a numerator of 0 is always returned as 50.
            int den = (frame.getDelayDen() == 0) ? 100 : frame.getDelayDen();
            float delay = (frame.getDelayNum() == 0) ? 50 : frame.getDelayNum() * 1000.0f / den;

            return (int) delay;
        } else if (gifImage != null) {
            return gifImage.getFrame(frameIndex).delay;
        }

        return duration;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * The item image is duplicated through newCopy, the GIF instance is shared, and the PNG copy
     * shares its frame list but starts with an empty bitmap cache.
     */
    public AnimatedImage copy() {
        AnimatedImage copy = new AnimatedImage();

        if (itemImage != null) {
            AnimatedItemImage newItemImage = itemImage.newCopy();
            copy.setItemImage(newItemImage);
        } else if (gifImage != null) {
            copy.setGifImage(gifImage);
        } else if (pngImage != null) {
            copy.setPngImage(pngImage.copy());
        }

        copy.setFrameDurations(frameDurations);
        return copy;
    }

    public void setFrameDurations(HashMap<Integer, Integer> frameDurations) {
        this.frameDurations = frameDurations;
    }

    public String getFilePath() {
        if (itemImage != null) {
            return itemImage.getDecode().getFilePath();
        } else if (pngImage != null) {
            return pngImage.getFilePath();
        } else if (gifImage != null) {
            return gifImage.getPath();
        }
        return null;
    }

    /**
     * Writes one frame as PNG to its cache file. The bitmap is recycled in finally, whether or not
     * the write succeeded.
     */
    public class SaveFrameTask implements Runnable {
        private File file;
        private Bitmap bitmap;

        public SaveFrameTask(File file, Bitmap bitmap) {
            this.file = file;
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            FileOutputStream fis = null;
            try {
                fis = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fis);
            } catch (FileNotFoundException e) {
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                    }
                }
                if (bitmap != null)
                    bitmap.recycle();

                bitmap = null;
            }
        }
    }

}
