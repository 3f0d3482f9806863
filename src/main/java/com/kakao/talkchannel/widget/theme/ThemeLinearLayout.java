/*
 * A LinearLayout that applies theme attributes once inflation finishes and can cap its measured
 * width.
 */
package com.kakao.talkchannel.widget.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.quabevik.aqua.launcher.libcore.R;

public class ThemeLinearLayout extends LinearLayout {

	private int mMaxWidth = 0;
	
	/**
	 * Set only by the attribute constructor and kept until onFinishInflate applies and recycles
	 * it; the one-argument constructor leaves it null, so no theming happens.
	 */
	private TypedArray typedArray;
	
	public ThemeLinearLayout(Context context) {
		super(context);
	}
	
	public ThemeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		typedArray = context.obtainStyledAttributes(attrs, R.styleable.ThemeView);
		// 0 means no cap.
		mMaxWidth = typedArray.getDimensionPixelSize(R.styleable.ThemeView_thm_maxWidth, 0);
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
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// With a 300px cap and a 480px offer, the spec becomes 300px in the parent's mode; a
		// smaller offer passes through unchanged.
		if(mMaxWidth > 0 && mMaxWidth < widthSize) {
			int widthMode = MeasureSpec.getMode(widthMeasureSpec);  
            widthSize = mMaxWidth; 
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, widthMode);
		}
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	public void setBackgroundResource(int resid) {
		ThemeWidgetUtil.setBackgroundResource(this, resid);
	}
	
	/**
	 * Takes effect on the next measure pass, since nothing here requests a layout.
	 */
	public void setMaxWidth(int maxWidth) {
		mMaxWidth = maxWidth;
	}
}
