/*
 * Decodes a bitmap from a local file chosen by a FileParam's key and category, taken from either
 * the cache or the content directory. processBitmap takes the current thread's shared buffers from
 * ImageBufferUtils and applies this fetcher's config and dither setting. It then decodes only an
 * existing, non-empty file, scaled to the requested width, height and fit. Every failure returns
 * null, and a file reported corrupted is deleted unless the param opts out. FileParam carries the
 * decode settings and builds cache keys that include the target size, so one file decoded at two
 * sizes gets two cache entries.
 */
package com.kakao.talk.imagekiller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;

import com.kakao.talk.application.ApplicationHelper;
import com.kakao.talk.util.ImageUtils;
import com.kakao.talk.util.ResourceRepository;

import java.io.File;

public class ImageFileFetcher <T extends ImageFileFetcher.FileParam> extends ImageWorker<T> {

    public static class FileParam extends ImageWorker.LoadParam {

        private int width;

        private int height;

        private ImageUtils.FitType fitType = ImageUtils.FitType.NO_FIT;

        private boolean isFrameRotatable = true;

        private boolean isDeleteCorruptedFile = true;

        private boolean inPreferQualityOverSpeed = false;

        public FileParam(String key) {
            super(key);
        }

        public FileParam(String key, String category) {
            super(key);
            setCategory(category);
        }

        /**
         * Example: key "a.jpg" at 100 by 200 gives "a.jpg_100_200"; width and height default to 0.
         */
        @Override
        public String getCacheKey() {
            return String.format("%s_%d_%d", super.getKey(), width, height);
        }

        public FileParam setWidth(int width) {
            this.width = width;
            return this;
        }

        public FileParam setHeight(int height) {
            this.height = height;
            return this;
        }

        public FileParam setFitType(ImageUtils.FitType fitType) {
            this.fitType = fitType;
            return this;
        }

        public FileParam setFrameRotatable(boolean isFrameRotatable) {
            this.isFrameRotatable = isFrameRotatable;
            return this;
        }

        public FileParam setDeleteCorruptedFile(boolean isDelete) {
            this.isDeleteCorruptedFile = isDelete;
            return this;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public ImageUtils.FitType getFitType() {
            return fitType;
        }

        public boolean isFrameRotatable() {
            return isFrameRotatable;
        }

        public boolean isDeleteCorruptedFile() {
            return isDeleteCorruptedFile;
        }

        public boolean isInPreferQualityOverSpeed() {
            return inPreferQualityOverSpeed;
        }

        public void setInPreferQualityOverSpeed(boolean inPreferQualityOverSpeed) {
            this.inPreferQualityOverSpeed = inPreferQualityOverSpeed;
        }

        @Override
        public String toString() {
            return "key=" + getKey() + " width=" + width + " height=" + height;
        }

        /**
         * Two FileParams are equal only when the parent check, category, width and height all
         * match; a non-FileParam argument falls back to the parent's equals.
         */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof FileParam)) {
                return super.equals(o);
            }
            FileParam other = (FileParam)o;

            return (super.equals(o) && getCategory().equals(other.getCategory())) && width == other.width
                    && height == other.height;
        }
    }

    /**
     * Defaults applied to every decode unless changed through setConfig, setInDither and
     * setInBitmapHelper.
     */
    private Bitmap.Config config = Bitmap.Config.ARGB_8888;
    private boolean inDither = false;
    private ImageUtils.InBitmapHelper inBitmapHelper = null;

    public ImageFileFetcher(Context context) {
        super(context);
    }

    public ImageFileFetcher(Context context, ImageWorker.OnLoadListener<T> listener) {
        super(context, listener);
    }

    @Override
    @SuppressLint("NewApi")
    protected Bitmap processBitmap(T fileParam) {

        // Throws IllegalAccessError unless the current thread's name contains the bitmap thread
        // name; the options are per thread, so setting them here does not affect other decoders.
        ImageBufferUtils.BufferHolder bufferHolder = ImageBufferUtils.getReusableBufferHolder();
        bufferHolder.bfOptions.inPreferredConfig = config;
        bufferHolder.bfOptions.inDither = inDither;

        Bitmap bitmap = null;
        final File file = getFile(fileParam);

        // 파일이 없거나 비어 있으면 null 을 반환한다.
        if (file != null && file.exists() && file.length() >= 1) {
            try {
                bitmap = ImageUtils.decodeSampledBitmapFromInputStream(file, bufferHolder.is, fileParam.getWidth(),
                        fileParam.getHeight(), fileParam.getFitType(), fileParam.isFrameRotatable(),
                        fileParam.isInPreferQualityOverSpeed(), getImageCache(), bufferHolder.bfOptions,
                        inBitmapHelper);
            } catch (OutOfMemoryError e) {
            } catch (ImageUtils.DecodeCorruptedException e) {
                // Only the corrupted-decode case touches the file; OutOfMemoryError and other
                // exceptions just leave bitmap null.
                if (fileParam.isDeleteCorruptedFile()) {
                    file.delete();
                }
            } catch (Exception e) {
            }
        }
        return bitmap;
    }

    public void setConfig(Bitmap.Config config) {
        this.config = config;
    }

    public void setInBitmapHelper(ImageUtils.InBitmapHelper helper) {
        this.inBitmapHelper = helper;
    }

    /**
     * The param's flag picks the cache directory or the content directory; both lookups use the
     * key and category.
     */
    protected static File getFile(FileParam fileParam) {
        return fileParam.isUseCacheDir() ? ResourceRepository.getFileInCache(fileParam.getKey(),
                fileParam.getCategory()) : ResourceRepository.getFileInContent(fileParam.getKey(),
                fileParam.getCategory());
    }

    /**
     * The temp file is named with the key's hashCode in decimal, which may begin with a minus
     * sign.
     */
    protected static File getTempFile(FileParam fileParam) {
        return ApplicationHelper.getInstance().getExternalStorageTempFile(String.valueOf(fileParam.getKey().hashCode()));
    }

    public void setInDither(boolean inDither) {
        this.inDither = inDither;
    }
}
