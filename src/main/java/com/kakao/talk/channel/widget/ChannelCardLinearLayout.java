/*
 * Wraps every non-null background set on this themed linear layout in a BackgroundDrawableWrapper,
 * calling apply(false) on it before passing it up. A null background is passed through unchanged.
 */
package com.kakao.talk.channel.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.kakao.talk.widget.theme.ThemeLinearLayout;

public class ChannelCardLinearLayout extends ThemeLinearLayout {
	public ChannelCardLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void setBackgroundDrawable(Drawable background) {
		if (background != null) {
			BackgroundDrawableWrapper backgroundDrawableWrapper = new BackgroundDrawableWrapper(background);
			backgroundDrawableWrapper.apply(false);
			background = backgroundDrawableWrapper;
		}
		
		super.setBackgroundDrawable(background);
	}
}
