/*
 * A ViewPager that can force its height to a fixed fraction of its width. The fraction depends on
 * the card template and the current screen orientation. setupCardTemplateType loads a portrait and
 * a landscape ratio, and onMeasure applies whichever matches the orientation. A ratio of zero or
 * less leaves normal ViewPager measuring in place.
 */
package com.kakao.talk.channel.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.kakao.talk.channel.ChannelCardTemplate;
import com.kakao.talk.channel.ChannelCardTemplateUtils;

public class ChannelCardViewPager extends ViewPager {
	/**
	 * Height-to-width factor used in landscape; 0 means no override.
	 */
	private float landscapeRatio = 0.0f;
	private float portraitRatio = 0.0f;
	/**
	 * True when at least one ratio is positive; set only by setupCardTemplateType, so it stays
	 * false until that is called.
	 */
	private boolean useAspectRatio;

	public ChannelCardViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Keeps every page attached rather than recycling off-screen ones.
		setOffscreenPageLimit(Integer.MAX_VALUE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (useAspectRatio) {
			// Any orientation other than landscape, including undefined, uses the portrait ratio.
			if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
				if (portraitRatio > 0.0f) {
					final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
					// The height spec takes the width's mode and a size of width times ratio,
					// truncated; for example, width 1080 and ratio 0.5 give an exact height of 540
					// when the width is EXACTLY.
					heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) * portraitRatio), widthMode);
				}
			} else {
				if (landscapeRatio > 0.0f) {
					final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
					heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) * landscapeRatio), widthMode);
				}
			}
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setupCardTemplateType(ChannelCardTemplate templateType) {
		portraitRatio = ChannelCardTemplateUtils.getPortraitRatio(templateType);
		landscapeRatio = ChannelCardTemplateUtils.getLandscapeRatio(templateType);
		// Call this before layout so the next measure pass sees the new ratios; a template with
		// both ratios at 0 turns the override off.
		useAspectRatio = portraitRatio > 0f || landscapeRatio > 0f;
	}
}
