/*
 * Draws a divider-line frame on the left, right and bottom edges of a board item and leaves the
 * top open. All three edges use the same divider resource, loaded at construction, and their
 * thickness comes from ChannelCardConfig's small stroke width.
 */
package com.kakao.talkchannel.channel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.kakao.talkchannel.channel.ChannelCardConfig;

public class ChannelCardBoardItemBottomLayout extends ChannelCardTransparentBGLayout {
	
	private Drawable leftEdge;
	private Drawable rightEdge;
	private Drawable bottomEdge;

	private int edgeWidth;
	
	public ChannelCardBoardItemBottomLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		// ViewGroups skip onDraw by default, so without this the edges are never drawn.
		setWillNotDraw(false);

		int drawableId = ResourceIds.Drawable2.thm_general_default_divider_line;
		// Each getDrawable call gives its edge its own object, so setting one edge's bounds does
		// not move another.
		leftEdge = getContext().getResources().getDrawable(drawableId);
		rightEdge = getContext().getResources().getDrawable(drawableId);
		bottomEdge = getContext().getResources().getDrawable(drawableId);
		// A width of zero or less turns off all edge drawing in onDraw.
		edgeWidth = ChannelCardConfig.getStrokeWidthSmall();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();

		if (edgeWidth > 0) {
			if (leftEdge != null) {
				// The side edges stop edgeWidth short of the bottom, so they do not overlap it.
				// With a height of 100 and an edgeWidth of 2, the sides cover y 0 to 98 and the
				// bottom covers 98 to 100.
				leftEdge.setBounds(0, 0, edgeWidth, height - edgeWidth);
				leftEdge.draw(canvas);
			}
			
			if (bottomEdge != null) {
				bottomEdge.setBounds(0, height - edgeWidth, width, height);
				bottomEdge.draw(canvas);
			}
			
			if (rightEdge != null) {
				rightEdge.setBounds(width - edgeWidth, 0, width, height - edgeWidth);
				rightEdge.draw(canvas);
			}
		}
	}
}
