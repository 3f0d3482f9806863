/*
 * Button whose text colour can be changed by a colour filter rather than by setTextColor. A
 * SRC_ATOP filter on the text paint paints the given colour over the pixels the glyphs draw, and
 * then a redraw is scheduled.
 */
package com.quabevik.aqua.launcher.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

public class TransitionTextColorButton extends Button {

	public TransitionTextColorButton(Context context) {
		super(context);
	}

	public TransitionTextColorButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TransitionTextColorButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setFadeTextColor(int color) {
		getPaint().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
		// postInvalidateOnAnimation exists from API 16 and redraws on the next animation frame;
		// older versions fall back to postInvalidate.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
		    postInvalidateOnAnimation();
		} else {
		    postInvalidate();
		}
	}
}
