/*
 * Lays out two TextView children on one horizontal line, each picked out by its resource entry
 * name as it is added. The title starts at the left padding and the prefix title follows to its
 * right, and both are vertically centered. Measuring runs the prefix first, so the title only gets
 * the width that is left over. Layout then places the children using the cached measured sizes.
 * Both named children must be present before the first measure or layout pass.
 */
package com.kakao.talk.channel.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ChannelCardPrefixTitlePanel extends FrameLayout {
	/**
	 * Set by addView from the child whose id entry name is channel_card_title; a later child with
	 * the same name replaces it.
	 */
	TextView titleView;
	TextView prefixTitleView;

	public ChannelCardPrefixTitlePanel(Context context) {
		this(context, null);
	}

	public ChannelCardPrefixTitlePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// The cast throws ClassCastException if a matching child is not a TextView; children with
		// other names are still added but ignored by measuring and layout.
		if (hasIdName(child, "channel_card_title")) {
			titleView = (TextView) child;
		} else if (hasIdName(child, "channel_card_prefix_title")) {
			prefixTitleView = (TextView) child;
		}

		super.addView(child, index, params);
	}

	private boolean hasIdName(View child, String name) {
		try {
			// A child with no resource id, or with an id these resources don't know, makes
			// getResourceEntryName throw NotFoundException, which counts as no match.
			return name.equals(getResources().getResourceEntryName(child.getId()));
		} catch (Resources.NotFoundException e) {
			return false;
		}
	}

	private void checkChildren() {
		// Called at the start of both measure and layout, so a panel missing either named child
		// fails on its first pass.
		if (titleView == null || prefixTitleView == null) {
			throw new IllegalStateException("Must add 2 child(R.id.channel_card_title, R.id.channel_card_prefix_title) TextView.");
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		checkChildren();

		FrameLayout.LayoutParams titleLayoutParams = (LayoutParams) titleView.getLayoutParams();
		FrameLayout.LayoutParams prefixLayoutParams = (LayoutParams) prefixTitleView.getLayoutParams();

		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int paddingLeftRight = getPaddingLeft() + getPaddingRight();
		int paddingTopBottom = getPaddingTop() + getPaddingBottom();

		int prefixMeasuredWidth = 0;
		int prefixMeasuredHeight = 0;
		if (prefixTitleView.getVisibility() != View.GONE) {
			// The prefix is measured against the whole width before the title, so it never gives
			// up space to the title.
			measureChildWithMargins(prefixTitleView, widthMeasureSpec, 0, heightMeasureSpec, 0);
			prefixMeasuredWidth = prefixTitleView.getMeasuredWidth() + prefixLayoutParams.leftMargin + prefixLayoutParams.rightMargin;
			prefixMeasuredHeight = prefixTitleView.getMeasuredHeight() + prefixLayoutParams.topMargin + prefixLayoutParams.bottomMargin;
		}

		int titleMeasuredWidth = 0;
		int titleMeasuredHeight = 0;
		if (titleView.getVisibility() != View.GONE) {
			// Passing the prefix's margined width as widthUsed narrows the title: with an exact
			// 300px width, 10px padding on each side and a 64px prefix, the title's limit is 300 -
			// 20 - 64 minus its own margins.
			measureChildWithMargins(titleView, widthMeasureSpec, prefixMeasuredWidth, heightMeasureSpec, 0);
			titleMeasuredWidth = titleView.getMeasuredWidth() + titleLayoutParams.leftMargin + titleLayoutParams.rightMargin;
			titleMeasuredHeight = titleView.getMeasuredHeight() + titleLayoutParams.topMargin + titleLayoutParams.bottomMargin;
		}

		// Unless a dimension is EXACTLY, the panel wraps its children: widths add side by side,
		// height takes the taller child, and padding is added; AT_MOST limits are not clamped
		// here.
		setMeasuredDimension(
				MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? widthSize : titleMeasuredWidth + prefixMeasuredWidth + paddingLeftRight,
				MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? heightSize : Math.max(prefixMeasuredHeight, titleMeasuredHeight) + paddingTopBottom
		);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		checkChildren();

		int titleLeft = getPaddingLeft();

		if (titleView.getVisibility() != View.GONE) {
			FrameLayout.LayoutParams layoutParams = (LayoutParams) titleView.getLayoutParams();
			int top = getCenteredTop(titleView);
			int left = getPaddingLeft() + layoutParams.leftMargin;
			int right = left + titleView.getMeasuredWidth();
			int bottom = top + titleView.getMeasuredHeight();

			titleView.layout(left, top, right, bottom);
			// The prefix starts after the title's right margin, or at the left padding if the
			// title is GONE.
			titleLeft = right + layoutParams.rightMargin;
		}

		if (prefixTitleView.getVisibility() != View.GONE) {
			FrameLayout.LayoutParams layoutParams = (LayoutParams) prefixTitleView.getLayoutParams();
			int top = getCenteredTop(prefixTitleView);
			int left = titleLeft + layoutParams.leftMargin;
			int right = left + prefixTitleView.getMeasuredWidth();
			int bottom = top + prefixTitleView.getMeasuredHeight();

			prefixTitleView.layout(left, top, right, bottom);
		}
	}

	private int getCenteredTop(View view) {
		// Centers the child within the padded height: height 50, padding 4 top and 6 bottom and a
		// child of 20 give (50 - 30) >> 1 = 10, plus 4, so the top is 14.
		return (getMeasuredHeight() - (((getPaddingTop() + getPaddingBottom()) + view.getMeasuredHeight())) >> 1) + getPaddingTop();
	}
}
