// A small working replacement for the Kakao digital-item image library's BitmapPool: hands out
// ARGB_8888 bitmaps of the asked size, or null when memory runs out.
package com.kakao.digitalitem.image.lib;

import android.graphics.Bitmap;

public class BitmapPool {

    private static final BitmapPool instance = new BitmapPool();

    public static BitmapPool getInstance() {
        return instance;
    }

    public Bitmap getBitmap(int width, int height) {
        try {
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
