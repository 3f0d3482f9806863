/*
 * Adds a download step to the file fetcher: the key is treated as a URL, and its image is fetched
 * over HTTP into the same file that the parent decodes. processBitmap first decodes an existing
 * non-empty file and deletes an empty one. It skips the network entirely when a not-found marker
 * file exists for the key. Otherwise it streams the response into a temp file, moves it into place
 * and decodes it through the parent. A download larger than the param's limit stops early, records
 * STATUS_OVERFLOW_CONTENTS_LENGHT in the param and yields null.
 */
package com.kakao.talk.imagekiller;

import android.content.Context;
import android.graphics.Bitmap;

import com.kakao.talk.util.ResourceRepository;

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

    public static class HttpParam extends ImageFileFetcher.FileParam {

        /**
         * Byte limit for a download; 0 or less means no limit.
         */
        private int maxContentSize;

        private boolean checkKakaoVerification = true;

        private boolean search = true;

        private boolean includeInternalHeader = true;

        /**
         * Held in an AtomicInteger so a value written on the decoding thread is visible to any
         * thread that reads it; it stays 0 until a status is set.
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
            return statusCode.get();
        }

        public HttpParam setStatusCode(int statusCode) {
            this.statusCode.set(statusCode);
            return this;
        }

        public long getServerFileSize() {
            return serverFileSize;
        }

        public HttpParam setServerFileSize(long serverFileSize) {
            this.serverFileSize = serverFileSize;
            return this;
        }

        @Override
        public String toString() {
            return super.toString() + ", serch=" + search + ", maxContentSize=" + maxContentSize
                    + ", checkKakaoVerification=" + checkKakaoVerification + ", includeInternalHeader="
                    + includeInternalHeader;
        }
    }

    public static final int STATUS_OVERFLOW_CONTENTS_LENGHT = -1100;

    private boolean hasResolution;

    public ImageHttpWorker(Context context) {
        super(context);
    }

    public ImageHttpWorker(Context context, ImageWorker.OnLoadListener<HttpParam> listener) {
        super(context, listener);
    }

    @Override
    public Bitmap processBitmap(HttpParam httpLoadParam) {

        Bitmap bitmap = null;
        String dataString = httpLoadParam.getKey();

        File cacheFile = getFile(httpLoadParam);
        if (cacheFile != null && cacheFile.exists()) {

            // A zero-length file is deleted, and the download path is taken instead.
            if (cacheFile.length() > 0) {
                // The load type is recorded before decoding, so the result can be told apart as a
                // file hit or a download.
                setImageLoadedType(ImageLoadedType.FROM_FILE);
                return super.processBitmap(httpLoadParam);
            } else {
                FileUtils.deleteQuietly(cacheFile);
            }
        }
        setImageLoadedType(ImageLoadedType.FROM_HTTP);

        // If a not-found marker exists for this key and category, no request is made and null is
        // returned.
        File notFoundCacheFile = ResourceRepository.getNotFoundCacheFile(dataString, httpLoadParam.getCategory());
        if (!notFoundCacheFile.exists()) {
            try {
                URL url = new URL(httpLoadParam.getKey());
                URLConnection conn = url.openConnection();
                conn.connect();

                // getContentLength returns -1 when the length is unknown, and downloadAndSave then
                // discards any existing file instead of reusing it.
                int nSize = conn.getContentLength();

                File destFile;
                InputStream is = conn.getInputStream();
                try {
                    destFile = downloadAndSave(httpLoadParam, is, nSize);
                } finally {
                    IOUtils.closeQuietly(is);
                }
                // A null result means the size limit was exceeded, so decoding is skipped.
                if (destFile == null) {
                    return bitmap;
                }

            } catch (Exception e) {
                // After a failed request the parent decode still runs; it returns null unless a
                // readable file is already in place.
                e.printStackTrace();
            }
            bitmap = super.processBitmap(httpLoadParam);
        }
        return bitmap;
    }

    private File downloadAndSave(HttpParam loadParam, InputStream is, long destFileLen) throws IOException {
        final File destinationFile = getFile(loadParam);

        // An existing file is reused only when the server reported a positive length equal to the
        // file's size; a reported length of -1 always leads to deletion and a fresh download.
        if (destinationFile.exists()) {
            if (destFileLen > 0 && destinationFile.length() == destFileLen) {
                return destinationFile;
            } else {
                // 파일이 있더라도 지움
                FileUtils.deleteQuietly(destinationFile);
            }
        }

        byte[] buf = new byte[1024];
        int bytes_read = 0;
        int downloadedLength = 0;
        FileOutputStream fos = null;
        // Data is written to a temp file first, so a failed read leaves the destination absent
        // rather than partly written.
        File tmpPcsFile = getTempFile(loadParam);
        try {
            fos = new FileOutputStream(tmpPcsFile);
            while ((bytes_read = is.read(buf)) > 0) {
                fos.write(buf, 0, bytes_read);

                // With a limit of 1000000 and 1024-byte reads, 976 chunks (999424 bytes) pass, and
                // the 977th brings the total to 1000448 and stops the download.
                downloadedLength += bytes_read;
                // 다운로드 길이 상한에 걸렸을 경우 상태 코드를 남기고 null 을 반환한다.
                if (loadParam.getMaxContentSize() > 0 && downloadedLength > loadParam.getMaxContentSize()) {
                    loadParam.setStatusCode(STATUS_OVERFLOW_CONTENTS_LENGHT);
                    return null;
                }
            }
        } catch (Exception e) {
            // 읽기 중 예외가 나면 받은 임시 파일을 지우고 예외를 다시 던진다.
            IOUtils.closeQuietly(fos);
            FileUtils.deleteQuietly(tmpPcsFile);
            throw new IOException(e);
        } finally {
            IOUtils.closeQuietly(fos);
        }
        // The destination was deleted above when present, which commons-io moveFile needs because
        // it refuses an existing target.
        FileUtils.moveFile(tmpPcsFile, destinationFile);
        return destinationFile;
    }

    public void setHasResolution(boolean hasResolution) {
        this.hasResolution = hasResolution;
    }

}
