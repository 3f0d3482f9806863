/*
 * A linear layout that wraps each non-null background in a ChannelCardBGDrawable marked stateful
 * and default-transparent.
 */
package com.kakao.talkchannel.channel.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ChannelCardTransparentBGLayout extends LinearLayout {

    public ChannelCardTransparentBGLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override public void setBackgroundDrawable(Drawable background) {
        // Starts as null, so a null background clears it without creating a wrapper.
        ChannelCardBGDrawable drawable = null;
        if (background != null) {
            drawable = new ChannelCardBGDrawable(background);
            drawable.setStateful(true);
            drawable.setDefaultTransparent(true);
        }

        super.setBackgroundDrawable(drawable);
    }
}
