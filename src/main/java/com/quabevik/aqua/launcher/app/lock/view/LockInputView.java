/*
 * Base layout for lock input widgets that holds one blocked flag; setIsBlock sets it, and
 * subclasses such as LockInputDialView read it in their click handling to ignore input.
 */
package com.quabevik.aqua.launcher.app.lock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class LockInputView extends RelativeLayout {
    protected boolean blocked;

	public LockInputView(Context context) {
		super(context);
	}

	public LockInputView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LockInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    public void setIsBlock(boolean isBlock) {
        this.blocked = isBlock;
    }
	
}
