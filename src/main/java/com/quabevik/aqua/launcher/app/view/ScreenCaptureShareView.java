/*
 * Plain LinearLayout with only the context constructor and no added behaviour.
 */
package com.quabevik.aqua.launcher.app.view;

import android.content.Context;
import android.widget.LinearLayout;

public class ScreenCaptureShareView extends LinearLayout {

	public ScreenCaptureShareView(Context context) {
		super(context);
	}
}
