/*
 * Loads an image for an HTTP(S) URL given as the param key, using a local cache file first and
 * downloading only when needed. If the cache file exists and is non-empty, the superclass decodes
 * it; an empty file is deleted. A not-found marker for the key and category ends the request with
 * null. Otherwise the body is streamed into a temp file, size-capped by the param, and moved onto
 * the cache path, and the superclass then decodes that path. HttpParam carries the per-request
 * options and a status code written during the download.
 */
package com.kakao.talkchannel.imagekiller;

import android.content.Context;
import android.graphics.Bitmap;

import com.quabevik.aqua.launcher.image.AnimatedImage;
import com.kakao.talkchannel.util.ResourceRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class ImageHttpWorker extends ImageFileFetcher<ImageHttpWorker.HttpParam> {
    /**
     * Status code set on the param when a download grows beyond its max content size.
     */
    public static final int STATUS_OVERFLOW_CONTENTS_LENGHT = -1100;

    private boolean hasResolution;

    public ImageHttpWorker(Context context) {
        super(context);
    }

    public ImageHttpWorker(Context context, OnLoadListener<HttpParam> listener) {
        super(context, listener);
    }

    @Override
    public Bitmap processBitmap(HttpParam param) {
        String key = param.getKey();

        // A zero-length cache file is treated as unusable and deleted, so the code falls through
        // to the network path instead of decoding an empty file.
        File file = getFile(param);
        if (file != null && file.exists()) {
            if (file.length() > 0) {
                setImageLoadedType(ImageLoadedType.FROM_FILE);
                return super.processBitmap(param);
            } else {
                FileUtils.deleteQuietly(file);
            }
        }

        // Set before any network work, so ImageWorker's fade-in check sees FROM_HTTP when
        // animateOnlyFromNetwork is on.
        setImageLoadedType(ImageLoadedType.FROM_HTTP);

        // A marker file for this key and category makes the method return null without opening a
        // connection.
        File notFoundFile = ResourceRepository.getNotFoundCacheFile(key, param.getCategory());
        if (notFoundFile.exists()) {
            return null;
        }

        InputStream is = null;
        try {
            URL url = new URL(param.getKey());
            URLConnection connection = url.openConnection();
            connection.connect();

            // getContentLength is -1 when the server sends no length; downloadAndSave only uses a
            // positive value to check an existing file.
            int contentLength = connection.getContentLength();
            is = connection.getInputStream();

            file = downloadAndSave(param, connection.getInputStream(), contentLength);
            if (file != null) {
                // The superclass decodes from getFile(param), the same path downloadAndSave moved
                // the body to.
                return super.processBitmap(param);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including the IOException wrapped by downloadAndSave, still tries the
            // superclass decode of whatever is on the cache path.
            return super.processBitmap(param);
        } finally {
            IOUtils.closeQuietly(is);
        }
    }

    /**
     * Same lookup order as processBitmap, but the result is decoded by the superclass's
     * processAnimatedImage; ImageWorker calls this for params flagged as GIF.
     */
    @Override
    protected AnimatedImage processAnimatedImage(HttpParam param) {
        String key = param.getKey();

        File file = getFile(param);
        if (file != null && file.exists()) {
            if (file.length() > 0) {
                setImageLoadedType(ImageLoadedType.FROM_FILE);
                return super.processAnimatedImage(param);
            } else {
                FileUtils.deleteQuietly(file);
            }
        }
        setImageLoadedType(ImageLoadedType.FROM_HTTP);

        File notFoundFile = ResourceRepository.getNotFoundCacheFile(key, param.getCategory());
        if (notFoundFile.exists()) {
            return null;
        }

        InputStream is = null;
        try {
            URL url = new URL(param.getKey());
            URLConnection connection = url.openConnection();
            connection.connect();

            int contentLength = connection.getContentLength();

            is = connection.getInputStream();

            file = downloadAndSave(param, connection.getInputStream(), contentLength);
            if (file != null) {
                return super.processAnimatedImage(param);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return super.processAnimatedImage(param);
        } finally {
            IOUtils.closeQuietly(is);
        }
    }

    /**
     * An existing file is reused without reading the stream only when its size equals a positive
     * content length, e.g. 5000 and 5000; with -1, or any mismatch, it is deleted and downloaded
     * again.
     */
    private File downloadAndSave(HttpParam param, InputStream inputStream, long contentLength) throws IOException {
        File file = getFile(param);
        if (file.exists()) {
            if (contentLength > 0 && file.length() == contentLength) {
                return file;
            } else {
                FileUtils.deleteQuietly(file);
            }
        }

        byte[] buffer = new byte[1024];

        // Writing to a temp file and moving it at the end keeps partial bodies off the cache path.
        File tempFile = getTempFile(param);
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(tempFile);
            int len = 0;
            int total = 0;
            while ((len = inputStream.read(buffer)) > 0) {
                os.write(buffer, 0, len);
                total += len;

                // A cap of 0 or less turns the check off. With a cap of 10000 and full 1024-byte
                // reads, the total is 10240 after the tenth read, which exceeds it, so the status
                // becomes -1100 and null is returned.
                int maxContentSize = param.getMaxContentSize();
                if (maxContentSize > 0 && total > maxContentSize) {
                    // the oversized temp file is not moved into place
                    param.setStatusCode(STATUS_OVERFLOW_CONTENTS_LENGHT);
                    return null;
                }
            }
        } catch (Exception e) {
            // discard the partial body so it never reaches the cache path
            IOUtils.closeQuietly(os);
            FileUtils.deleteQuietly(tempFile);
            // Wrapped so callers see an IOException and reach their own catch block.
            throw new IOException(e);
        } finally {
            // Also runs on the overflow return, so the stream is closed on every path.
            IOUtils.closeQuietly(os);
        }

        // The destination was deleted above if it existed; commons-io moveFile fails when the
        // destination is already present.
        FileUtils.moveFile(tempFile, file);
        return file;
    }

    public void setHasResolution(boolean hasResolution) {
        this.hasResolution = hasResolution;
    }

    public static class HttpParam extends ImageFileFetcher.FileParam {
        private boolean checkKakaoVerification = true;
        private boolean search = true;
        private int maxContentSize;
        private boolean includeInternalHeader = true;
        /**
         * Held in an AtomicInteger so a status set on the worker thread is visible to other
         * threads reading getStatusCode.
         */
        private AtomicInteger statusCode = new AtomicInteger(0);
        private long serverFileSize;

        public HttpParam(String key) {
            super(key);
        }

        public HttpParam(String key, String category) {
            super(key, category);
        }

        public int getMaxContentSize() {
            return maxContentSize;
        }

        public HttpParam setMaxContentSize(int maxContentSize) {
            this.maxContentSize = maxContentSize;
            return this;
        }

        public boolean isCheckKakaoVerification() {
            return checkKakaoVerification;
        }

        public HttpParam setCheckKakaoVerification(boolean checkKakaoVerification) {
            this.checkKakaoVerification = checkKakaoVerification;
            return this;
        }

        public boolean isSearch() {
            return search;
        }

        public HttpParam setSearch(boolean search) {
            this.search = search;
            return this;
        }

        public boolean isIncludeInternalHeader() {
            return includeInternalHeader;
        }

        public HttpParam setIncludeInternalHeader(boolean includeInternalHeader) {
            this.includeInternalHeader = includeInternalHeader;
            return this;
        }

        public int getStatusCode() {
            return this.statusCode.get();
        }

        public HttpParam setStatusCode(int statusCode) {
            this.statusCode.set(statusCode);
            return this;
        }

        public long getServerFileSize() {
            return this.serverFileSize;
        }

        public HttpParam setServerFileSize(long fileSize) {
            this.serverFileSize = fileSize;
            return this;
        }

        @Override
        public String toString() {
            // Lists only the request options; statusCode and serverFileSize are left out.
            return super.toString() + ", serch=" + search + ", maxContentSize=" + maxContentSize + ", checkKakaoVerification=" + checkKakaoVerification
                    + ", includeInternalHeader=" + includeInternalHeader;
        }
    }
}
