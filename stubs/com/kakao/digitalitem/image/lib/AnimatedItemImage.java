// A small working replacement for the Kakao digital-item image library's AnimatedItemImage:
// an image file read as frames, decoded with the platform's decoders. An animated GIF is
// played by android.graphics.Movie and read as one frame per FRAME_DURATION_MS of its run;
// any other image BitmapFactory can read is a single still frame.
package com.kakao.digitalitem.image.lib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;

import java.io.IOException;

public class AnimatedItemImage {

    static final int FRAME_DURATION_MS = 100;

    private final Decode decode;
    private final Movie movie;
    private final Bitmap still;
    private final int width;
    private final int height;
    private final int frameCount;

    public AnimatedItemImage(String filePath) throws IOException {
        decode = new Decode(filePath);
        Movie decodedMovie = Movie.decodeFile(filePath);
        if (decodedMovie != null && decodedMovie.duration() > 0 && decodedMovie.width() > 0 && decodedMovie.height() > 0) {
            movie = decodedMovie;
            still = null;
            width = movie.width();
            height = movie.height();
            frameCount = (movie.duration() + FRAME_DURATION_MS - 1) / FRAME_DURATION_MS;
        } else {
            still = BitmapFactory.decodeFile(filePath);
            if (still == null) {
                throw new IOException("cannot decode " + filePath);
            }
            movie = null;
            width = still.getWidth();
            height = still.getHeight();
            frameCount = 1;
        }
    }

    public Decode getDecode() {
        return decode;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getDensity() {
        return still != null ? still.getDensity() : Bitmap.DENSITY_NONE;
    }

    public int getBackgroundColor() {
        return Color.TRANSPARENT;
    }

    public boolean hasAlpha() {
        return still != null ? still.hasAlpha() : !movie.isOpaque();
    }

    public boolean hasAnimation() {
        return frameCount > 1;
    }

    public int getFrameCount() {
        return frameCount;
    }

    /** Frame frameIndex (0 to getFrameCount()-1), drawn whole at (0, 0). */
    public synchronized ImageFrame getFrame(int frameIndex) {
        if (frameIndex < 0 || frameIndex >= frameCount) {
            throw new IndexOutOfBoundsException("frame " + frameIndex + " of " + frameCount);
        }
        int[] pixels = new int[width * height];
        int duration;
        if (movie != null) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            int time = frameIndex * FRAME_DURATION_MS;
            movie.setTime(time);
            movie.draw(new Canvas(bitmap), 0, 0);
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            bitmap.recycle();
            duration = Math.min(FRAME_DURATION_MS, movie.duration() - time);
        } else {
            still.getPixels(pixels, 0, width, 0, 0, width, height);
            duration = 0;
        }
        return new ImageFrame(0, 0, width, height, duration, ImageFrame.DISPOSE_BACKGROUND, pixels);
    }

    /** A new image of the same file, with its own decoding state. */
    public AnimatedItemImage newCopy() {
        try {
            return new AnimatedItemImage(decode.getFilePath());
        } catch (IOException e) {
            return null;
        }
    }

    /** Where the image was decoded from. */
    public static class Decode {
        private final String filePath;

        Decode(String filePath) {
            this.filePath = filePath;
        }

        public String getFilePath() {
            return filePath;
        }
    }
}
