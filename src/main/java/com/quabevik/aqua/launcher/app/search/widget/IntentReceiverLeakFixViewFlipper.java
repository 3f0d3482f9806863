package com.quabevik.aqua.launcher.app.search.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * ViewFlipper that stops flipping before it is detached from the window
 * and ignores exceptions thrown while detaching.
 */
public class IntentReceiverLeakFixViewFlipper extends ViewFlipper {
	public IntentReceiverLeakFixViewFlipper(Context context) {
		super(context);
	}
	
	public IntentReceiverLeakFixViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Flipping stops first, so it has stopped even if super throws. Any exception from the detach
	 * is ignored.
	 */
	@Override
	protected void onDetachedFromWindow() {
		stopFlipping();
		
        try {
            super.onDetachedFromWindow();
        } catch (Exception e) {
        }
	}
}
