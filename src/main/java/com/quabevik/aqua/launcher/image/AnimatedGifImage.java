/*
 * Wraps one GIF file and its GifDecoder. load parses the file up front and keeps the decoder only
 * when parsing succeeds with at least one frame. The getters then read size and frames from that
 * decoder, and renderFrame draws a single frame into a new bitmap when asked. The decoder reads
 * the file through a DataSource that opens a new stream on each request, so the file must stay at
 * its path while the image is in use.
 */
package com.quabevik.aqua.launcher.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.quabevik.aqua.launcher.util.GifDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * An animated GIF file, decoded frame by frame with GifDecoder.
 */
public class AnimatedGifImage {

    private final String path;
    private final GifDecoder decoder;

    private AnimatedGifImage(String path, GifDecoder decoder) {
        this.path = path;
        this.decoder = decoder;
    }

    /**
     * Null when the file is not a GIF that parses.
     */
    public static AnimatedGifImage load(final String path) {
        GifDecoder decoder = new GifDecoder(new GifDecoder.DataSource() {
            @Override
            public InputStream openStream() throws FileNotFoundException {
                return new FileInputStream(new File(path));
            }
        }, 0, 0);
        try {
            if (decoder.parse() != 0 || decoder.getFrameCount() < 1) // 0: read status OK
                return null;
        } catch (FileNotFoundException e) {
            return null;
        }
        return new AnimatedGifImage(path, decoder);
    }

    public String getPath() {
        return path;
    }

    public int getWidth() {
        return decoder.getWidth();
    }

    public int getHeight() {
        return decoder.getHeight();
    }

    public int getFrameCount() {
        return decoder.getFrameCount();
    }

    public boolean isAnimated() {
        // A GIF with a single frame still loads, but counts as a still image.
        return decoder.getFrameCount() > 1;
    }

    public GifDecoder.FrameInfo getFrame(int frameIndex) {
        return decoder.getFrame(frameIndex);
    }

    /**
     * Null when the frame can't be decoded.
     */
    public synchronized Bitmap renderFrame(int frameIndex) {
        // Synchronized because every call shares the one decoder.
        GifDecoder.FrameDrawable drawable = decoder.getDrawable(frameIndex);
        if (drawable == null)
            return null;
        // Each call allocates a new bitmap that the caller owns; ARGB_8888 takes four bytes a
        // pixel, e.g. 4 x 200 x 100 = 80,000 bytes for a 200 x 100 GIF.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(bitmap), getWidth(), getHeight(), null);
        return bitmap;
    }
}
