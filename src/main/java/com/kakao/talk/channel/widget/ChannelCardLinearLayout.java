package com.kakao.talk.channel.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.kakao.talk.widget.theme.ThemeLinearLayout;

/**
 * Linear layout that passes every non-null background through a wrapper before setting it.
 */
public class ChannelCardLinearLayout extends ThemeLinearLayout {
	public ChannelCardLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void setBackgroundDrawable(Drawable background) {
		if (background != null) {
			BackgroundDrawableWrapper backgroundDrawableWrapper = new BackgroundDrawableWrapper(background);
			// The wrapper is applied to the background and then dropped; the original drawable is
			// what gets set.
			backgroundDrawableWrapper.apply(false);
		}
		
		super.setBackgroundDrawable(background);
	}
}
