package com.kakao.talkchannel.channel.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ChannelCardLinearLayout extends LinearLayout {

    public ChannelCardLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The background passed in reaches the superclass unchanged, including null.
     */
    @Override public void setBackgroundDrawable(Drawable background) {
        if (background != null) {
            ChannelCardBGDrawable drawable = new ChannelCardBGDrawable(background);
            drawable.setStateful(false);
        }

        super.setBackgroundDrawable(background);
    }
}
