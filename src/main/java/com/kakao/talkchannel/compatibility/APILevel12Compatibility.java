/*
 * Adds API 12 versions of the fade-in animation and bitmap size.
 */
package com.kakao.talkchannel.compatibility;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.view.View;

@TargetApi(12)
public class APILevel12Compatibility extends APILevel11Compatibility {
    @Override
    public void useAnimateGraduallyShow(View view, int animationDuration) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);
        // The view is made visible at full transparency first, then animated to opaque over a
        // fixed 600 ms.
        view.animate()
                .setDuration(600L)
                .alpha(1f);
    }

    @Override
    public int getBitmapSize(Bitmap bitmap) {
        // Size computed from the bitmap's current pixel dimensions and row bytes.
        return bitmap.getByteCount();
    }
}
