/*
 * Adds the API 16 framework calls for setting a view background, removing a global-layout listener
 * and setting image alpha.
 */
package com.kakao.talkchannel.compatibility;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

@TargetApi(16)
public class APILevel16Compatibility extends APILevel11Compatibility {
	@Override
	public void setBackground(View v, Drawable d) {
		// A null view is ignored; a null drawable is passed through and clears the background.
		if(v != null)
			v.setBackground(d);
	}

	@Override
	public void removeOnGlobalLayoutListener(ViewTreeObserver vto, ViewTreeObserver.OnGlobalLayoutListener listener) {
		// Uses the framework's correctly spelled removal method.
		vto.removeOnGlobalLayoutListener(listener);
	}

    @Override
    public void setImageAlpha(ImageView imageView, int alpha) {
        imageView.setImageAlpha(alpha);
    }
}
