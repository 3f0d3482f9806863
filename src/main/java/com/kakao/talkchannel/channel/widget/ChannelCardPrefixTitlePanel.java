/*
 * Lays out two TextView children side by side: a prefix on the left, then the title right after
 * it, each centred vertically within the padding. addView records the two children by their
 * resource entry names, and onMeasure and onLayout throw until both are present. The title is
 * measured first against the full width. The prefix gets only the width the title leaves over, yet
 * layout places the prefix first.
 */
package com.kakao.talkchannel.channel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 채널카드 타이틀 패널.
 */
public class ChannelCardPrefixTitlePanel extends FrameLayout {

    /**
     * Set by addView from children with the matching entry names; both stay null until such
     * children are added.
     */
    TextView titleView;
    TextView prefixView;

    public ChannelCardPrefixTitlePanel(Context context) {
        this(context, null);
    }

    public ChannelCardPrefixTitlePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Children without an id get no entry name and are added but not tracked. A child carrying
        // one of the two names must be a TextView, or the cast throws ClassCastException.
        String entryName = child.getId() != View.NO_ID ? getResources().getResourceEntryName(child.getId()) : null;
        if ("channel_card_title".equals(entryName)) {
            titleView = (TextView)child;
        } else if ("channel_card_prefix_title".equals(entryName)) {
            prefixView = (TextView)child;
        }
        super.addView(child, index, params);
    }

    private void checkView() {
        if (this.titleView == null || this.prefixView == null) {
            throw new IllegalStateException("Must add 2 child(R.id.channel_card_title, R.id.channel_card_prefix_title) TextView.");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Throws IllegalStateException when either tracked child is missing, so a layout lacking
        // one fails on its first measure pass.
        checkView();
        FrameLayout.LayoutParams prefixMlp = (FrameLayout.LayoutParams)prefixView.getLayoutParams();
        FrameLayout.LayoutParams titleMlp = (FrameLayout.LayoutParams)titleView.getLayoutParams();


        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int paddingMaxWidth = getPaddingLeft() + getPaddingRight();
        int paddingMaxHeight = getPaddingTop() + getPaddingBottom();

        int titleTotalWidth = 0;
        int titleTotalHeight = 0;

        if (titleView.getVisibility() != View.GONE) {
            measureChildWithMargins(titleView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            titleTotalWidth = titleView.getMeasuredWidth() + titleMlp.leftMargin + titleMlp.rightMargin;
            titleTotalHeight = titleView.getMeasuredHeight() + titleMlp.topMargin + titleMlp.bottomMargin;
        }

        int prefixTotalWidth = 0;
        int prefixTotalHeight = 0;

        if (prefixView.getVisibility() != View.GONE) {
            // The title's width is passed as used width, so the prefix can take only what remains.
            // At 300px with 20px horizontal padding and a 200px title, the prefix gets at most
            // 80px minus its own margins.
            measureChildWithMargins(prefixView, widthMeasureSpec, titleTotalWidth, heightMeasureSpec, 0);
            prefixTotalWidth = prefixView.getMeasuredWidth() + prefixMlp.leftMargin + prefixMlp.rightMargin;
            prefixTotalHeight = prefixView.getMeasuredHeight() + prefixMlp.topMargin + prefixMlp.bottomMargin;
        }

        //width
        int pickWidth = paddingMaxWidth + titleTotalWidth + prefixTotalWidth;
        // Unless the width spec is exact, the panel asks for padding plus both children's widths
        // with margins, e.g. 20 + 200 + 60 = 280.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            pickWidth = widthSize;
        }

        //height
        int pickHeight = Math.max(titleTotalHeight, prefixTotalHeight) + paddingMaxHeight ;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            pickHeight = heightSize;
        }

        setMeasuredDimension(pickWidth, pickHeight);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        checkView();

        int currentLeft = getPaddingLeft();

        if (prefixView.getVisibility() != View.GONE) {
            FrameLayout.LayoutParams prefixMlp = (FrameLayout.LayoutParams)prefixView.getLayoutParams();

            int prefixTop = calculateChildTop(prefixView);
            int prefixLeft = getPaddingLeft() + prefixMlp.leftMargin;
            int prefixRight = prefixLeft + prefixView.getMeasuredWidth();
            int prefixBottom = prefixTop + prefixView.getMeasuredHeight();

            prefixView.layout(prefixLeft, prefixTop, prefixRight, prefixBottom);
            // The title starts after the prefix's right margin; when the prefix is gone, it starts
            // at the left padding.
            currentLeft = prefixRight + prefixMlp.rightMargin;
        }

        if (titleView.getVisibility() != View.GONE) {
            FrameLayout.LayoutParams titleMlp = (FrameLayout.LayoutParams)titleView.getLayoutParams();

            int titleTop  = calculateChildTop(titleView);
            int titleLeft = currentLeft + titleMlp.leftMargin;
            int titleRight = titleLeft + titleView.getMeasuredWidth();
            int titleBottom = titleTop + titleView.getMeasuredHeight();

            titleView.layout(titleLeft, titleTop, titleRight, titleBottom);
        }
    }

    private int calculateChildTop(View child) {
        // Subtraction binds tighter than the shift, so the free vertical space is halved and then
        // offset by the top padding. With height 40, top and bottom padding 4 and a 20px child,
        // the result is (40 - 8 - 20) / 2 + 4 = 10.
        return (getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - child.getMeasuredHeight() >> 1) + getPaddingTop();
    }
}
