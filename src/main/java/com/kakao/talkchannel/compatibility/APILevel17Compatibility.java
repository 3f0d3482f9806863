/*
 * Maps left/right layout helpers to their start/end forms, which the framework mirrors in
 * right-to-left layouts.
 */
package com.kakao.talkchannel.compatibility;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

@TargetApi(17)
public class APILevel17Compatibility extends APILevel16Compatibility {

	@Override
	public void setCompoundDrawablesWithIntrinsicBounds(TextView textView, Drawable left, Drawable top, Drawable right, Drawable bottom) {
		// The left and right drawables are treated as start and end, so they swap sides under RTL.
		textView.setCompoundDrawablesRelativeWithIntrinsicBounds(left, top, right, bottom);
	}

	@Override
	public void setPadding(View view, int start, int top, int end, int bottom) {
		// Start and end padding follow the layout direction instead of fixed left and right sides.
		view.setPaddingRelative(start, top, end, bottom);
	}

	@Override
	public void setMarginStart(ViewGroup.MarginLayoutParams lp, int start) {
		lp.setMarginStart(start);
	}
}
