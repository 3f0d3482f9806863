/*
 * Hands each bitmap-decoding thread its own reusable input stream and BitmapFactory.Options, so
 * decodes on that thread share scratch buffers instead of allocating them per image.
 * getReusableBufferHolder refuses callers whose thread name lacks BITMAP_THREAD_NAME, then fetches
 * that thread's holder. The holder's preferred config is reset to ARGB_8888 on every fetch, so a
 * caller's earlier override does not carry over to the next decode.
 */
package com.kakao.talk.imagekiller;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.kakao.talk.util.ReusableBufferedInputStream;

import java.lang.reflect.Field;

public class ImageBufferUtils {

    // 버퍼를 사용할 수 있는 스레드 이름
    public static String BITMAP_THREAD_NAME = "bitmapTaskQueue";

    /**
     * initialValue builds one holder per thread on first use; get is overridden so the config
     * reset runs on every fetch, not only the first.
     */
    private static final ThreadLocal<BufferHolder> bufferHolders = new ThreadLocal<BufferHolder>() {

        @Override
        protected BufferHolder initialValue() {
            return new BufferHolder();
        }

        @Override
        public BufferHolder get() {
            BufferHolder holder = (BufferHolder)super.get();
            holder.resetBitmapFactoryOptions();
            return holder;
        }
    };

    public static BufferHolder getReusableBufferHolder() {
        String name = Thread.currentThread().getName();
        if (!name.contains(BITMAP_THREAD_NAME)) {
            throw new IllegalAccessError("You must call this method in " + BITMAP_THREAD_NAME);
        }

        return bufferHolders.get();
    }

    public static class BufferHolder {

        public static final int BUFFER_SIZE = getBufferSize();

        public final ReusableBufferedInputStream is = new ReusableBufferedInputStream(BUFFER_SIZE);
        public final BitmapFactory.Options bfOptions = new BitmapFactory.Options() {
            {
                inTempStorage = new byte[BUFFER_SIZE];
                inDither = false;
                inPurgeable = true;
                inInputShareable = true;
                inSampleSize = 1;
                // inMutable is set by reflection; where the field does not exist the lookup throws
                // and the options are left without it.
                try {
                    Field mutable = this.getClass().getField("inMutable");
                    mutable.setBoolean(this, true);
                } catch (Exception e) {
                    // do nothing
                }
            }
        };

        private void resetBitmapFactoryOptions() {
            bfOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        /**
         * Sizes both buffers from Runtime.totalMemory in whole megabytes: below 4 MB gives 4096
         * bytes, 4 to 19 MB gives that count times 1024 (12 MB gives 12288), and 20 MB or more
         * gives 20480.
         */
        private static int getBufferSize() {
            final int maxMemory = (int)(Runtime.getRuntime().totalMemory() / 1024 / 1024);
            final int mbibSize = 1024;
            int size = 20;
            if (maxMemory < 4) {
                size = 4;
            } else if (maxMemory < 20) {
                size = maxMemory;
            }
            return size * mbibSize;
        }

    }

}
