/*
 * Builds a two-frame APNG by hand, opens CropActivity on it with a destination path, and checks
 * both the frame timing on screen and the file written on confirm. writeApng assembles chunks
 * through PngChunk; ints writes big-endian 32-bit fields and pixels produces deflated, unfiltered
 * RGBA rows. The screen is read back by drawing CropView into a bitmap and counting clearly red
 * and clearly green pixels along its middle row. Timing depends on how far the main looper's clock
 * moves: it is held still while the first frame is checked, then moved one second a step to reach
 * the second frame.
 */
package com.quabevik.aqua.launcher.app.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.quabevik.aqua.launcher.app.png.PngChunk;
import com.quabevik.aqua.launcher.image.AnimatedImage;
import com.quabevik.aqua.launcher.image.AnimatedImageLoader;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.zip.Deflater;

/**
 * The crop screen with an animated PNG: it opens on a two-frame APNG (an 8x8 red frame shown
 * 30 s, then a 4x8 green frame at x 4 over it, 30 s) read through AnimatedImageLoader's fcTL chunks
 * (pngj's PngChunkFCTL) and AnimatedPngImage. The screen keeps the red frame for its delay, then
 * shows the second frame composed at its offset; confirm hands back an animated result whose
 * file is again an APNG of both frames.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnimatedPngCropTest {

    @Test
    public void cropScreenPlaysApngFramesWithTheirDelays() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File apng = writeApng(new File(dir, "anim.png"));
        File target = new File(dir, "cropped.png");
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, new Intent()
                .setData(Uri.fromFile(apng)).putExtra("destination_file_path", target.getAbsolutePath()))
                .setup().get();
        CropView cropView = (CropView) activity.findViewById(ResourceIds.Id.crop_view);

        // Waits with the clock held, so the first frame's 30 s delay is not consumed while its
        // decode finishes.
        waitFor(cropView, false);
        // 10 s of looper time is still inside the first frame's 30 s, so no switch to green may
        // happen.
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        Thread.sleep(1000);   // time for a next frame's decode, had one been started
        shadowOf(Looper.getMainLooper()).idle();
        // Index 1 of colors is the green count, which must be zero.
        assertEquals("first frame still shown within its 30 s", 0, colors(cropView)[1]);
        // Now the clock moves 1 s a step, for up to 100 steps, well past the 30 s delay.
        waitFor(cropView, true);

        activity.findViewById(ResourceIds.Id.confirm).performClick();
        // Polls up to 30 s while the animated result is written and the activity finishes.
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("result_target_type", -1));
        AnimatedImage written = AnimatedImageLoader.loadAnimatedImage(target.getAbsolutePath());
        assertEquals(2, written.getFrameCount());
        // The second decoded frame must come back composed: x 6 lies inside the green part placed
        // at x 4, and x 1 lies outside it, where the red frame shows through.
        assertEquals(Color.GREEN, written.decodeFrame(1).getPixel(6, 4));
        assertEquals(Color.RED, written.decodeFrame(1).getPixel(1, 4));
    }

    /**
     * Idles the screen until it shows red beside green (the second frame, the clock moving on a
     * second a step) or red alone (the first frame, the clock held so its delay starts in full).
     */
    private static void waitFor(CropView cropView, boolean green) throws InterruptedException {
        int[] shown = new int[2];
        // Continues while red is missing, or while green's presence differs from what is wanted.
        for (int i = 0; i < 100 && (shown[0] == 0 || (shown[1] > 0) != green); i++) {
            // idleFor with 0 runs only what is already due, without moving the clock.
            shadowOf(Looper.getMainLooper()).idleFor(green ? 1 : 0, TimeUnit.SECONDS);
            // The real sleep gives a frame decode on another thread time to finish before the
            // screen is drawn again.
            Thread.sleep(100);
            shown = colors(cropView);
        }
        assertTrue("red shown", shown[0] > 0);
        assertEquals("green shown", green, shown[1] > 0);
    }

    /** How many pixels of the screen's middle row are red and how many green. */
    private static int[] colors(CropView cropView) {
        // A bitmap the size of the view; real pixel values come from the native graphics mode set
        // on the class.
        Bitmap screen = Bitmap.createBitmap(cropView.getWidth(), cropView.getHeight(), Bitmap.Config.ARGB_8888);
        cropView.draw(new Canvas(screen));
        int[] counts = new int[2];
        for (int x = 0; x < screen.getWidth(); x++) {
            int pixel = screen.getPixel(x, screen.getHeight() / 2);
            // A pixel counts only if one channel exceeds twice the other plus 50. Pure red passes
            // with 255 > 0 + 50, while an even blend such as 128,128 counts as neither.
            if (Color.red(pixel) > 2 * Color.green(pixel) + 50)
                counts[0]++;
            else if (Color.green(pixel) > 2 * Color.red(pixel) + 50)
                counts[1]++;
        }
        return counts;
    }

    public static File writeApng(File file) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The eight-byte signature every PNG file starts with.
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 0x0d, 0x0a, 0x1a, 0x0a});
        // The tail bytes are bit depth 8 and colour type 6, followed by compression, filter and
        // interlace, all 0.
        chunk(out, PngChunk.IHDR, ints(8, 8), 8, 6, 0, 0, 0);          // 8x8 RGBA
        chunk(out, PngChunk.acTL, ints(2, 0));                       // 2 frames, loop forever
        // Sequence 0, 8x8 at 0,0; the tail holds the two-byte delay numerator and denominator,
        // then the dispose and blend ops.
        chunk(out, PngChunk.fcTL, ints(0, 8, 8, 0, 0), 0, 30, 0, 1, 0, 0);  // 30/1 s
        chunk(out, PngChunk.IDAT, pixels(8, 8, Color.RED));
        // Sequence 1 follows the first fcTL; the fdAT below takes number 2.
        chunk(out, PngChunk.fcTL, ints(1, 4, 8, 4, 0), 0, 30, 0, 1, 0, 1);  // at x 4, 30 s, blend over
        byte[] green = pixels(4, 8, Color.GREEN);
        ByteArrayOutputStream fdat = new ByteArrayOutputStream();
        // The fdAT data starts with its own sequence number, ahead of the compressed rows.
        fdat.write(ints(2));
        fdat.write(green);
        chunk(out, PngChunk.fdAT, fdat.toByteArray());
        chunk(out, PngChunk.IEND, new byte[0]);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(bytes.toByteArray());
        }
        return file;
    }

    private static void chunk(DataOutputStream out, int type, byte[] head, int... tail) throws Exception {
        // Data length is the head plus the tail. Each tail value is narrowed to one byte, so it
        // must fit in 0..255.
        PngChunk chunk = new PngChunk(head.length + tail.length, type);
        System.arraycopy(head, 0, chunk.data, 0, head.length);
        for (int i = 0; i < tail.length; i++)
            chunk.data[head.length + i] = (byte) tail[i];
        // The CRC is computed only after the data is filled in, because it covers the type and the
        // data.
        chunk.computeCrc();
        chunk.write(out);
    }

    private static byte[] ints(int... values) {
        byte[] b = new byte[values.length * 4];
        for (int i = 0; i < values.length; i++)
            for (int j = 0; j < 4; j++)
                b[i * 4 + j] = (byte) (values[i] >> (24 - 8 * j));
        return b;
    }

    /** Deflated rows (filter 0) of one RGBA colour. */
    private static byte[] pixels(int width, int height, int color) {
        // Each row is one filter byte, left at 0, plus 4 bytes per pixel; 8 wide gives 33 bytes a
        // row, 264 in all.
        byte[] raw = new byte[height * (1 + width * 4)];
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++) {
                int p = y * (1 + width * 4) + 1 + x * 4;
                raw[p] = (byte) Color.red(color);
                raw[p + 1] = (byte) Color.green(color);
                raw[p + 2] = (byte) Color.blue(color);
                raw[p + 3] = (byte) Color.alpha(color);
            }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        // One deflate call writes into a buffer of the raw size plus 64; uniform rows shrink far
        // below that, and only the length produced is copied out.
        byte[] buffer = new byte[raw.length + 64];
        int length = deflater.deflate(buffer);
        byte[] result = new byte[length];
        System.arraycopy(buffer, 0, result, 0, length);
        return result;
    }
}
