/*
 * A linear layout that passes every non-null background through a ChannelCardBGDrawable wrapper
 * with setStateful(false). Overriding this deprecated setter also catches setBackground and
 * setBackgroundResource, which delegate to it in the framework.
 */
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
     * A non-null background reaches the superclass wrapped in a non-stateful ChannelCardBGDrawable;
     * null clears the background.
     */
    @Override public void setBackgroundDrawable(Drawable background) {
        if (background != null) {
            ChannelCardBGDrawable drawable = new ChannelCardBGDrawable(background);
            drawable.setStateful(false);
            background = drawable;
        }

        super.setBackgroundDrawable(background);
    }
}
