/*
 * Opens a homepack zip and serves its entries as streams. Helper methods decode an entry into a
 * bitmap rescaled from the pack's density to a target density, or drain a stream into bytes. The
 * constructor reads density and version from the parsed XHomepack and keeps the zip open until
 * destory closes it. getCommonFile maps a plain name or a file: URI to a zip entry, and the stream
 * it returns can be passed to getScaledBitmapFromStream or getBytesFromInputStream.
 */
package com.quabevik.aqua.homepackbuzz.client.legacy;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.quabevik.aqua.homepackxml.XHomepack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class XHomepackContext {

    private static final String TAG = "HomepackLoadContext";

    private int homepackDensity;
    private int homepackVersion;

    private ZipFile commonFilesZip;
    /**
     * This 4096-byte buffer is reused by every getBytesFromInputStream call on this instance.
     */
    private byte[] tempBuffer = new byte[4096];

    public XHomepackContext(final XHomepack xHomepack, final File homepackFile) throws ZipException, IOException {
        // A density string that is not an integer throws NumberFormatException here, before the
        // zip is opened.
        homepackDensity = Integer.parseInt(xHomepack.getDensityDpi());

        commonFilesZip = new ZipFile(homepackFile);

        // A missing or non-numeric version is only printed, leaving homepackVersion at 0.
        try {
            homepackVersion = Integer.valueOf(xHomepack.getVersion());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getHomepackVersion() {
        return homepackVersion;
    }

    public int getHomeapckDensity() {
        return homepackDensity;
    }

    public InputStream getCommonFile(String commonFileUrl) {
        InputStream returnStream = null;

        Uri uri = Uri.parse(commonFileUrl);
        String scheme = uri.getScheme();

        String zipEntryName = null;

        if (scheme != null) {
            if (scheme.equals("file")) {
                zipEntryName = uri.getPathSegments().get(0);
            }
        } else {
            zipEntryName = commonFileUrl;
        }

        // The method returns null when the entry is absent or its stream cannot be opened; the
        // caller must close a returned stream.
        ZipEntry zipEntry = zipEntryName != null ? commonFilesZip.getEntry(zipEntryName) : null;
        if (zipEntry != null) {
            try {
                returnStream = commonFilesZip.getInputStream(zipEntry);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return returnStream;
    }

    public void destory() throws IOException {
        if (commonFilesZip != null)
            commonFilesZip.close();
    }

    /**
     * Returns null if decoding or scaling fails. When densities differ, the bitmap is tagged with
     * the pack density and scaled to the target. For example, a 100px-wide image from a 320dpi
     * pack requested at 480 becomes 100*480/320 = 150px wide, tagged 480.
     */
    public Bitmap getScaledBitmapFromStream(InputStream is, int density) {
        Bitmap retBitmap = null;

        Bitmap decodedBitmap = BitmapFactory.decodeStream(is);
        if (decodedBitmap == null) {
            Log.e(TAG, "Can't decoding common file to bitmap");
            retBitmap = null;
        } else {

            // original homepack, widgetpack bitmap
            if (homepackDensity != density) {
                decodedBitmap.setDensity(homepackDensity);
                // loading to current density
                int sw = decodedBitmap.getScaledWidth(density);
                int sh = decodedBitmap.getScaledHeight(density);

                Bitmap b = Bitmap.createScaledBitmap(decodedBitmap, sw, sh, true);
                if (b == null) {
                    Log.e(TAG, "Can't resize common file to bitmap");
                    retBitmap = null;
                } else {
                    // createScaledBitmap can return the same bitmap when the size is unchanged, so
                    // the source is recycled only when a new bitmap was made.
                    if (b != decodedBitmap) {
                        decodedBitmap.recycle();
                    }
                    b.setDensity(density); // set to device density
                    retBitmap = b;
                }
            } else {
                retBitmap = decodedBitmap;
            }
        }

        return retBitmap;
    }

    public byte[] getBytesFromInputStream(InputStream is) throws IOException {
        byte[] returnBytes = null;
        // Returns null, not an empty array, for a null stream or one whose available() is 0 at the
        // start. Otherwise it copies while available() reports more bytes and closes the stream.
        if (is != null && is.available() != 0) {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            while (is.available() > 0) {
                int numRead = is.read(tempBuffer);
                if (numRead > 0) {
                    bo.write(tempBuffer, 0, numRead);
                }
            }
            is.close();
            bo.close();
            returnBytes = bo.toByteArray();
        }
        return returnBytes;
    }
}
