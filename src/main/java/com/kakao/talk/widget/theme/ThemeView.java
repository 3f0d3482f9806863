/*
 * View whose XML theme attributes are kept from construction until inflation finishes, then handed
 * to ThemeUtils once and recycled.
 */
package com.kakao.talk.widget.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.quabevik.aqua.launcher.resources.R;

public class ThemeView extends View {
	private TypedArray attributes;
	
	public ThemeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		attributes = context.obtainStyledAttributes(attrs, R.styleable.ThemeView);
	}
	
	public ThemeView(Context context) {
	    super(context);
        
	}
	
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (attributes != null) {
            ThemeUtils.applyAttributes(attributes, this);
            attributes.recycle();
            // Cleared so the recycled array is not applied a second time.
            attributes = null;
        }
    }
    

    @Override
    public void setBackgroundResource(int resId) {
        ThemeUtils.setBackgroundResource(this, resId);
    }
    
}
