/*
 * Wraps any background set on this linear layout in a BackgroundDrawableWrapper with transparency
 * and background both enabled; passing null clears the background.
 */
package com.kakao.talk.channel.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.kakao.talk.widget.theme.ThemeLinearLayout;

public class ChannelCardTransparentBGLayout extends ThemeLinearLayout {
	public ChannelCardTransparentBGLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setBackgroundDrawable(Drawable background) {
		// Stays null for a null drawable, so the super call removes the background instead of
		// wrapping nothing.
		BackgroundDrawableWrapper backgroundWrapper = null;
		if (background != null) {
			backgroundWrapper = new BackgroundDrawableWrapper(background);
			backgroundWrapper.setTransparencyEnabled(true);
			backgroundWrapper.setBackgroundEnabled(true);
		}

		super.setBackgroundDrawable(backgroundWrapper);
	}
}
