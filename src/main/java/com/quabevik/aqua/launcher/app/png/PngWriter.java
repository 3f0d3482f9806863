/*
 * Builds an animated PNG by compressing each Bitmap to PNG in memory, reading back its chunks and
 * rewriting them into one output stream. Call open or openFile first, set the frame count and loop
 * flag before the first writeBitmap (acTL is written with the first IHDR), write each frame, then
 * close to append IEND. Each frame gets one fcTL; the first frame's IDATs are copied unchanged and
 * later frames' IDATs are wrapped in fdAT, numbered in one shared series. Later IHDRs and all
 * other chunks are dropped.
 */
package com.quabevik.aqua.launcher.app.png;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PngWriter {

    private static final byte[] PNG_SIGNATURE = new byte[]{(byte) 0x89, 0x50, 0x4e, 0x47, 0x0d, 0x0a, 0x1a, 0x0a};

    private DataOutputStream out = null;
    private boolean open = false;
    private boolean ownsStream = false;

    private boolean animControlWritten = false;

    /**
     * True writes 0 plays into acTL, which APNG treats as looping forever; false writes 1.
     */
    private boolean loopForever = false;
    /**
     * Numerator of each frame's delay, whose denominator is fixed at 1000: 100 means 100/1000 =
     * 0.1 s.
     */
    private int frameDelay = 100;
    /**
     * Written into acTL once, so it must equal the number of writeBitmap calls.
     */
    private int frameCount = 1;
    /**
     * One counter shared by fcTL and fdAT across all frames, starting at 0.
     */
    private int sequenceNumber = 0;
    /**
     * False until the first writeBitmap completes; it decides between copying IDAT and wrapping it
     * in fdAT.
     */
    private boolean frameStarted = false;

    public void setFrameDelay(int frameDelay) {
        this.frameDelay = frameDelay;
    }

    public void setLoopForever(boolean loopForever) {
        this.loopForever = loopForever;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    /**
     * Writes the signature to a caller-owned stream, which close will not close; returns false for
     * null or when the write fails.
     */
    public boolean open(OutputStream out) {
        boolean result = true;
        if (out != null) {
            ownsStream = false;
            this.out = new DataOutputStream(out);
            try {
                this.out.write(PNG_SIGNATURE);
            } catch (IOException e) {
                result = false;
            }
            open = result;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * FileOutputStream throws FileNotFoundException, an IOException, when the file cannot be
     * opened. ownsStream is set after open because open resets it to false.
     */
    public boolean openFile(String filename) {
        boolean result = true;
        try {
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(filename)));
            result = open(out);
            ownsStream = true;
        } catch (IOException e) {
            result = false;
        }
        open = result;

        return result;
    }

    public boolean close() {
        boolean result = true;
        if (open) {
            try {
                PngChunk chunk = new PngChunk(0, PngChunk.IEND);
                chunk.computeCrc();
                chunk.write(out);
                if (ownsStream) out.close();
            } catch (IOException e) {
                // a failed IEND write or close still counts as closed
            } finally {
                out = null;
                open = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    public boolean writeBitmap(Bitmap bitmap) {
        boolean result = true;
        if (bitmap != null && open) {
            try {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();

                // Marks the bitmap as having alpha so compress encodes an alpha channel for every
                // frame; this matters because only the first IHDR is kept and all frames are
                // decoded with it.
                bitmap.setHasAlpha(true);

                // The initial buffer size is only a capacity hint.
                ByteArrayOutputStream pngStream = new ByteArrayOutputStream(width*height);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, pngStream);

                PngChunkReader chunkReader = new PngChunkReader(pngStream.toByteArray());
                // toByteArray returned a copy, so resetting the buffer does not affect the reader.
                pngStream.reset();

                // Per-call flag, so only one fcTL precedes the frame even when the encoder splits
                // pixel data over several IDAT chunks.
                boolean fctlWritten = false;

                // IHDR is copied once and followed by acTL; every frame's IDAT gets an fcTL,
                // frames after the first are written as fdAT
                PngChunk chunk = chunkReader.nextChunk();
                while (chunk != null) {
                    switch (chunk.type) {
                        case PngChunk.IHDR:
                            if (!animControlWritten) {
                                chunk.write(out);
                                animControlWritten = true;

                                // acTL holds num_frames and then num_plays, 4 bytes each.
                                PngChunk actl = new PngChunk(8, PngChunk.acTL);
                                actl.putInt(0, frameCount);
                                actl.putInt(4, loopForever ? 0 : 1);

                                actl.computeCrc();
                                actl.write(out);
                            }
                            break;
                        case PngChunk.IDAT:
                            if (!fctlWritten) {
                                // fcTL is 26 bytes: sequence, width, height, x and y offsets,
                                // delay numerator and denominator, then one byte each for dispose
                                // and blend ops. Per the APNG spec, the frame must fit inside the
                                // first IHDR's size.
                                PngChunk fctl = new PngChunk(26, PngChunk.fcTL);
                                fctl.putInt(0, sequenceNumber++);
                                fctl.putInt(4, width);
                                fctl.putInt(8, height);
                                fctl.putInt(12, 0);
                                fctl.putInt(16, 0);
                                fctl.putShort(20, frameDelay);
                                fctl.putShort(22, 1000);
                                // Writes 0 into both the dispose and the blend byte.
                                fctl.putShort(24, 0);
                                fctl.computeCrc();

                                fctl.write(out);
                                fctlWritten = true;
                            }

                            if (!frameStarted) {
                                chunk.write(out);
                            } else {
                                // fdAT is a 4-byte sequence number followed by the IDAT payload,
                                // so it is 4 bytes longer.
                                PngChunk fdat = new PngChunk(chunk.length+4, PngChunk.fdAT);
                                fdat.putInt(0, sequenceNumber++);
                                System.arraycopy(chunk.data, 0, fdat.data, 4, chunk.length);

                                fdat.computeCrc();
                                fdat.write(out);
                            }

                            break;
                    }

                    chunk = chunkReader.nextChunk();
                }

                // Set only after the whole frame is written, so every IDAT of the first frame goes
                // out unchanged.
                frameStarted = true;
            } catch (IOException e) {
                // Chunks already written for this frame stay in the stream.
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

}
