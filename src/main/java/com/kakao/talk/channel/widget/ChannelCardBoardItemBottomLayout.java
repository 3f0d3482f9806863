/*
 * Draws a thin divider frame along the left, bottom and right edges of a card board cell, on top
 * of the transparent-background layout it extends. All three drawables come from the same theme
 * divider resource, and onDraw sizes them on every frame from the current view size and the shared
 * divider width.
 */
package com.kakao.talk.channel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.quabevik.aqua.launcher.res.R;
import com.kakao.talk.channel.ChannelCardTemplateUtils;

public class ChannelCardBoardItemBottomLayout extends ChannelCardTransparentBGLayout {
	private int dividerWidth;
	private Drawable leftDivider;
	private Drawable bottomDivider;
	private Drawable rightDivider;
	
	public ChannelCardBoardItemBottomLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDividers();
	}

	private void initDividers() {
        // A ViewGroup skips onDraw by default, so without this the dividers would never be
        // painted.
        setWillNotDraw(false);
        
        int resId = R.drawable.thm_general_default_divider_line;
        leftDivider = getContext().getResources().getDrawable(resId);
        rightDivider = getContext().getResources().getDrawable(resId);
        bottomDivider = getContext().getResources().getDrawable(resId);
        dividerWidth = ChannelCardTemplateUtils.getDividerWidth();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		
		// A divider width of zero or less draws nothing at all.
		if (dividerWidth > 0) {
			if (leftDivider != null) {
				// The side dividers stop dividerWidth above the bottom so they don't overlap the
				// bottom strip: with height 100 and width 2, the left strip covers y 0..98 and the
				// bottom strip covers y 98..100.
				leftDivider.setBounds(0, 0, dividerWidth, height - dividerWidth);
				leftDivider.draw(canvas);
			}
			
			if (bottomDivider != null) {
				bottomDivider.setBounds(0, height - dividerWidth, width, height);
				bottomDivider.draw(canvas);
			}
			
			if (rightDivider != null) {
				rightDivider.setBounds(width - dividerWidth, 0, width, height - dividerWidth);
				rightDivider.draw(canvas);
			}
		}
	}
}
