/*
 * Reports a bitmap's full allocated memory rather than its current pixel size.
 */
package com.kakao.talkchannel.compatibility;

import android.annotation.TargetApi;
import android.graphics.Bitmap;

@TargetApi(19)
public class APILevel19Compatibility extends APILevel17Compatibility {
    @Override
    public int getBitmapSize(Bitmap bitmap) {
        // Can exceed getByteCount when a reused bitmap's buffer is larger than its current
        // dimensions need.
        return bitmap.getAllocationByteCount();
    }
}
