/*
 * Reads the whole file into memory and uses its first bytes to choose the path. A PNG that has an
 * acTL chunk is split into frames: the chunks are walked once, each fcTL is paired with the IDAT
 * or fdAT data that follows it, and every frame is written to its cache file as a standalone PNG.
 * A GIF is handed to AnimatedGifImage. Still images, unknown formats, missing files and read or
 * parse failures all come back as null.
 */
package com.quabevik.aqua.launcher.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import ar.com.hjg.pngj.chunks.PngChunkFCTL;

import com.quabevik.aqua.launcher.app.png.PngChunk;
import com.quabevik.aqua.launcher.app.png.PngChunkReader;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens an animated PNG or GIF file as an AnimatedImage. An APNG's frames are written at once to
 * their cache files (AnimatedCacheFiles), one plain PNG a frame, which AnimatedPngImage composes.
 */
public class AnimatedImageLoader {

    /**
     * The eight bytes every PNG starts with; loadAnimatedImage tests for them and writeFrame
     * writes them at the head of each frame file.
     */
    private static final byte[] PNG_SIGNATURE = new byte[]{(byte) 0x89, 0x50, 0x4e, 0x47, 0x0d, 0x0a, 0x1a, 0x0a};

    /**
     * Null when the file is missing, is not animated, or can't be read.
     */
    public static AnimatedImage loadAnimatedImage(String path) {
        if (path == null)
            return null;
        File file = new File(path);
        if (!file.isFile())
            return null;
        // A read failure or a malformed chunk ends here in the catch blocks and leaves the method
        // at the final return null. For example, an fcTL shorter than 26 bytes makes getInt or the
        // byte reads throw ArrayIndexOutOfBoundsException.
        try {
            byte[] data = org.apache.commons.io.FileUtils.readFileToByteArray(file);
            if (startsWith(data, PNG_SIGNATURE)) {
                AnimatedPngImage pngImage = loadPng(file, data);
                if (pngImage == null)
                    return null;
                AnimatedImage image = new AnimatedImage();
                image.setPngImage(pngImage);
                return image;
            }
            // The file has already been read in full, but AnimatedGifImage.load opens it again by
            // path. A GIF that is not animated gives null, just like a still PNG.
            if (startsWith(data, "GIF8".getBytes())) {
                AnimatedGifImage gifImage = AnimatedGifImage.load(path);
                if (gifImage == null || !gifImage.isAnimated())
                    return null;
                AnimatedImage image = new AnimatedImage();
                image.setGifImage(gifImage);
                return image;
            }
        } catch (IOException e) {
        } catch (RuntimeException e) {
            // truncated or broken chunks
        }
        return null;
    }

    /**
     * Prefix test that returns false, rather than throwing, when the data is shorter than the
     * prefix, so an empty file is simply not matched.
     */
    private static boolean startsWith(byte[] data, byte[] prefix) {
        if (data.length < prefix.length)
            return false;
        for (int i = 0; i < prefix.length; i++) {
            if (data[i] != prefix[i])
                return false;
        }
        return true;
    }

    /**
     * Null when the PNG has no acTL chunk (a still image).
     */
    private static AnimatedPngImage loadPng(File file, byte[] data) throws IOException {
        PngChunkReader reader = new PngChunkReader(data);
        PngChunk ihdr = null;
        PngChunk actl = null;
        List<PngChunk> headerChunks = new ArrayList<PngChunk>();
        List<PngChunkFCTL> frames = new ArrayList<PngChunkFCTL>();
        List<List<byte[]>> frameData = new ArrayList<List<byte[]>>();
        List<byte[]> current = null;

        PngChunk chunk;
        while ((chunk = reader.nextChunk()) != null) {
            if (chunk.type == PngChunk.IHDR) {
                ihdr = chunk;
            } else if (chunk.type == PngChunk.acTL) {
                actl = chunk;
            } else if (chunk.type == PngChunk.fcTL) {
                // fcTL fields are read at fixed offsets: sequence number, width, height, x and y
                // offsets as 4-byte values, then the delay numerator and denominator as 2-byte
                // values, then one byte each for dispose and blend.
                PngChunkFCTL fctl = new PngChunkFCTL();
                fctl.setSeqNum(getInt(chunk.data, 0));
                fctl.setWidth(getInt(chunk.data, 4));
                fctl.setHeight(getInt(chunk.data, 8));
                fctl.setxOff(getInt(chunk.data, 12));
                fctl.setyOff(getInt(chunk.data, 16));
                fctl.setDelayNum(getShort(chunk.data, 20));
                fctl.setDelayDen(getShort(chunk.data, 22));
                fctl.setDisposeOp(chunk.data[24]);
                fctl.setBlendOp(chunk.data[25]);
                frames.add(fctl);
                // Each fcTL starts a new data list, and frames and frameData grow together, so
                // index i in one matches index i in the other.
                current = new ArrayList<byte[]>();
                frameData.add(current);
            } else if (chunk.type == PngChunk.IDAT) {
                // IDAT before any fcTL is a default image that is not part of the animation
                if (current != null)
                    current.add(chunk.data);
            } else if (chunk.type == PngChunk.fdAT) {
                if (current != null) {
                    // An fdAT starts with a 4-byte sequence number. Dropping it leaves plain image
                    // data that can be stored as IDAT. With a 100-byte fdAT, 96 bytes are kept.
                    byte[] d = new byte[chunk.length - 4];
                    System.arraycopy(chunk.data, 4, d, 0, d.length);
                    current.add(d);
                }
            } else if (chunk.type == PngChunk.IEND) {
                break;
            } else if (frames.isEmpty()) {
                // PLTE, tRNS, gAMA, ... apply to every frame
                headerChunks.add(chunk);
            }
        }
        // A still PNG has no acTL, and an APNG without fcTL has no frames; both give null.
        if (ihdr == null || actl == null || frames.isEmpty())
            return null;

        // Decodes the whole file as an ordinary PNG, which gives its default image. A null result
        // means the file cannot be decoded, and then no frame files are written.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null)
            return null;
        AnimatedPngImage pngImage = new AnimatedPngImage(file, bitmap);
        bitmap.recycle();

        for (int i = 0; i < frames.size(); i++) {
            PngChunkFCTL fctl = frames.get(i);
            // Frame i goes to cache file i. The fcTL is kept so the frame can later be placed at
            // its offsets.
            writeFrame(AnimatedCacheFiles.getCacheFile(file, i), ihdr, headerChunks, fctl, frameData.get(i));
            pngImage.getFrames().add(fctl);
        }
        pngImage.setFrameCount(frames.size());
        // The acTL loop count is read from byte offset 4. Offset 0 holds the frame count, which is
        // taken from the fcTL chunks instead.
        pngImage.setLoopCount(getInt(actl.data, 4));
        return pngImage;
    }

    private static void writeFrame(File out, PngChunk ihdr, List<PngChunk> headerChunks, PngChunkFCTL fctl,
            List<byte[]> idats) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bytes);
        dos.write(PNG_SIGNATURE);

        // Copies the file's IHDR but puts the frame's width and height in its first eight bytes.
        // The CRC is then recomputed, because the copied CRC no longer matches the changed data.
        PngChunk header = new PngChunk(ihdr.length, PngChunk.IHDR);
        System.arraycopy(ihdr.data, 0, header.data, 0, ihdr.length);
        header.putInt(0, fctl.getWidth());
        header.putInt(4, fctl.getHeight());
        header.computeCrc();
        header.write(dos);

        for (PngChunk c : headerChunks)
            c.write(dos);

        // Each stored data piece becomes its own IDAT, in the order it appeared, so a frame split
        // over several fdAT chunks stays one continuous stream.
        for (byte[] d : idats) {
            PngChunk idat = new PngChunk(d.length, PngChunk.IDAT);
            System.arraycopy(d, 0, idat.data, 0, d.length);
            idat.computeCrc();
            idat.write(dos);
        }

        PngChunk iend = new PngChunk(0, PngChunk.IEND);
        iend.computeCrc();
        iend.write(dos);
        dos.flush();

        // The whole frame is built in memory first and then written in a single call.
        FileOutputStream fos = new FileOutputStream(out);
        try {
            fos.write(bytes.toByteArray());
        } finally {
            fos.close();
        }
    }

    /**
     * Big-endian read. For example, the bytes 00 00 01 2C give 300.
     */
    private static int getInt(byte[] b, int offset) {
        return ((b[offset] & 0xFF) << 24) | ((b[offset + 1] & 0xFF) << 16) | ((b[offset + 2] & 0xFF) << 8)
                | (b[offset + 3] & 0xFF);
    }

    /**
     * Big-endian 2-byte read. For example, the bytes 01 F4 give 500.
     */
    private static int getShort(byte[] b, int offset) {
        return ((b[offset] & 0xFF) << 8) | (b[offset + 1] & 0xFF);
    }
}
