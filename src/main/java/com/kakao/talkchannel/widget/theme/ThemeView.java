/*
 * A plain View that applies the ThemeView attributes through ThemeWidgetUtil after inflation and
 * routes background resources through the same helper.
 */
package com.kakao.talkchannel.widget.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.quabevik.aqua.launcher.libcore.R;

public class ThemeView extends View {

	/**
	 * Held only until onFinishInflate recycles it and sets it to null, so the theme is applied at
	 * most once.
	 */
	private TypedArray typedArray;
	
	public ThemeView(Context context) {
		super(context);
	}
	
	public ThemeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		typedArray = context.obtainStyledAttributes(attrs, R.styleable.ThemeView);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if(typedArray != null) {
			ThemeWidgetUtil.onFinishInflate(typedArray, this);
			typedArray.recycle();
			typedArray = null;
		}
	}
	
	@Override
	public void setBackgroundResource(int resid) {
		ThemeWidgetUtil.setBackgroundResource(this, resid);
	}
}
