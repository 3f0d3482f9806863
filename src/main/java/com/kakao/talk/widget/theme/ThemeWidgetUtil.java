package com.kakao.talk.widget.theme;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.libcore.R;
import com.kakao.talk.compatibility.APICompatibility;

public class ThemeWidgetUtil {
	
	@SuppressLint("NewApi")
    public static void setBackgroundResource(View view, int resid) {
        APICompatibility.getInstance().setBackground(view, view.getResources().getDrawable(resid));
	}

	/**
	 * onFinishInflate의 일부 기능을 처리한다.
	 * 
	 * @param a 테마의 리소스 적용에 이용할 정보가 담긴 {@code TypedArray}
	 * @param view 테마를 적용할 view.
	 */
	public static void onFinishInflate(TypedArray a, View view) {

        // Layout previews in edit mode skip theming, since the application singleton used below is
        // unavailable there.
        if (view.isInEditMode()) {
            return;
        }

        // A given themed background replaces any set in XML on buttons; other views get it only
        // when they have none.
        if(view instanceof ImageButton || view instanceof Button || view.getBackground() == null) {
            // 0 means the attribute was not given, so the background is left as it is.
            int thm_background = a.getResourceId(R.styleable.ThemeView_thm_background, 0);
            if(thm_background > 0) {
                setBackgroundResource(view, thm_background);
            }
        }
		
		if(view instanceof ImageView) {
			ImageView imageView = (ImageView)view;
			Drawable drawable = imageView.getDrawable();
			// A drawable already set in XML wins over the themed source.
			if(drawable == null) {
				int thm_src = a.getResourceId(R.styleable.ThemeView_thm_src, 0);
				// Resource ids are positive, so 0 means the attribute was not given.
				if(thm_src > 0) {
					imageView.setImageResource(thm_src);
				}
			}
		}
		
		if(view instanceof TextView) {
			TextView textView = (TextView)view;
			int thmTextColor = a.getResourceId(R.styleable.ThemeView_thm_textColor, 0);
			if(thmTextColor > 0) {
				// Colors are resolved through the application context, not the view's own context.
				ColorStateList csl = LauncherApplication.getInstance().getApplicationContext().getResources().getColorStateList(thmTextColor);
				if(csl != null) {
					textView.setTextColor(csl);
				}
		    }
		}
		
	}
	
}
