package com.quabevik.aqua.launcher.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.quabevik.aqua.launcher.app.iconloader.IconLoaderBase;
import com.quabevik.aqua.launcher.app.png.PngWriter;

import java.io.File;
import java.io.IOException;

/**
 * Writes an AnimatedImage as an animated PNG (all frames, or each frame cropped), and decodes
 * frame files at a mipmap level.
 */
public class AnimatedImageExporter {

    /**
     * The largest power of two not above the mipmap level's scale (1.5 to the level), so level 0
     * and 1 give 1, level 2 gives 2, level 4 gives 4.
     */
    public static int calculateSampleSize(int mipMapLevel) {
        // Level 3 gives a scale of 3.375 and a sample size of 2. A negative level gives a scale
        // below 1 and a sample size of 1.
        float scale = (float) Math.pow(IconLoaderBase.MIPMAP_RATIO, mipMapLevel);
        int sampleSize = 1;
        while (sampleSize * 2 <= scale)
            sampleSize *= 2;
        return sampleSize;
    }

    /**
     * Null when the file is missing or can't be decoded.
     */
    public static Bitmap decodeSampled(File file, int mipMapLevel) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = calculateSampleSize(mipMapLevel);
        options.inMutable = true;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    public static void exportImage(AnimatedImage image, File file) throws IOException {
        exportFrames(image, file, null, null);
    }

    /**
     * Each frame is cut to rect (the whole frame when rect is null) and transformed by matrix.
     */
    public static void exportFrames(AnimatedImage image, File file, Rect rect, Matrix matrix) throws IOException {
        // At least one frame is written, even when the count is 0.
        int frameCount = Math.max(1, image.getFrameCount());
        PngWriter writer = new PngWriter();
        if (!writer.openFile(file.getAbsolutePath()))
            throw new IOException("can't write " + file);
        try {
            writer.setFrameCount(frameCount);
            writer.setLoopForever(true);
            // The delay of frame 0 is used for every frame.
            writer.setFrameDelay(image.getFrameDuration(0));
            for (int i = 0; i < frameCount; i++) {
                Bitmap frame;
                try {
                    frame = image.decodeFrame(i);
                } catch (AnimatedImage.FrameDecodeException e) {
                    throw new IOException(e);
                }
                if (frame == null)
                    throw new IOException("frame " + i + " of " + image.getFilePath());
                Bitmap out = frame;
                // A cropped or transformed copy is made only when a rect or a matrix other than
                // the identity is given. Filtering smooths frames the matrix scales.
                if (rect != null || (matrix != null && !matrix.isIdentity())) {
                    Rect r = rect != null ? rect : new Rect(0, 0, frame.getWidth(), frame.getHeight());
                    out = Bitmap.createBitmap(frame, r.left, r.top, r.width(), r.height(), matrix, true);
                } else if (!frame.isMutable()) {
                    out = frame.copy(Bitmap.Config.ARGB_8888, true);
                }
                if (!writer.writeBitmap(out))
                    throw new IOException("frame " + i + " not written");
            }
        } finally {
            // The writer is closed on failure too, so the file may hold only some of the frames.
            writer.close();
        }
    }
}
