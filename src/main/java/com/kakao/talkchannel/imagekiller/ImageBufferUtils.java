/*
 * Gives each bitmap-queue thread its own reusable input stream and BitmapFactory options that
 * share one temp buffer, so decodes avoid allocating per call. Each fetch resets the preferred
 * config to ARGB_8888, because callers overwrite it for each decode.
 */
package com.kakao.talkchannel.imagekiller;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.kakao.talkchannel.util.ReusableBufferedInputStream;

public class ImageBufferUtils {
    public static String BITMAP_THREAD_NAME = "bitmapTaskQueue";

    private static final ThreadLocal<BufferHolder> bufferHolders = new ThreadLocal<BufferHolder>() {
        @Override
        protected BufferHolder initialValue() {
            return new BufferHolder();
        }
        @Override
        public BufferHolder get() {
            BufferHolder bh = super.get();
            bh.resetBitmapFactoryOptions();
            return bh;
        }
    };

    public static BufferHolder getReusableBufferHolder() {
        // Thread-local buffers are handed out only on threads whose name contains the queue name;
        // any other thread gets IllegalAccessError.
        if (!Thread.currentThread().getName().contains(BITMAP_THREAD_NAME))
            throw new IllegalAccessError("You must call this method in " + BITMAP_THREAD_NAME);

        return bufferHolders.get();
    }

    public static class BufferHolder {
        public final static int BUFFER_SIZE = getBufferSize();
        public final ReusableBufferedInputStream is = new ReusableBufferedInputStream(BUFFER_SIZE);
        public final BitmapFactory.Options bfOptions = new BitmapFactory.Options() {
            {
                inTempStorage = new byte[BUFFER_SIZE];
                inDither = false;
                inPurgeable = true;
                inInputShareable = true;
                inSampleSize = 1;

                try {
                    // Set by reflection so the code also runs where the inMutable field is absent;
                    // the exception is then ignored.
                    this.getClass().getField("inMutable").setBoolean(this, true);
                } catch (Exception e) {}
            }
        };
        
        private void resetBitmapFactoryOptions() {
            bfOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        private static int getBufferSize() {
            int min = 4;
            int max = 20;
            // Example: a 12 MB total heap gives 12 * 1024 = 12288; heaps below 4 MB or above 20 MB
            // clamp to 4096 or 20480.
            int heapSize = Math.round(Runtime.getRuntime().totalMemory() / 1024 / 1024);
            // 4MB~20MB
            if (heapSize < min) {
                heapSize = min;
            } else if (heapSize > max){
                heapSize = max;
            }
            return heapSize * 1024;
        }

    }
}
