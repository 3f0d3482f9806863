/*
 * Static helpers for the theme views: one loads a drawable and sets it as a background through
 * APICompatibility, the other applies thm_background, thm_src and thm_textColor after inflation.
 */
package com.kakao.talkchannel.widget.theme;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.libcore.R;
import com.kakao.talkchannel.compatibility.APICompatibility;

public class ThemeWidgetUtil {

	public static void setBackgroundResource(View view, int resid) {

		Drawable drawable = view.getResources().getDrawable(resid);
		APICompatibility.getInstance().setBackground(view, drawable);
	}
	
	public static void onFinishInflate(TypedArray typedArray, View view) {
		
		// No theming in the layout editor preview.
		if(view.isInEditMode()) return;
		
		// Buttons always take thm_background; other views only when the layout gave no background.
		// An id of 0 means the attribute is unset.
		if(view instanceof ImageButton || view instanceof Button || view.getBackground() == null) {
		    int resid = typedArray.getResourceId(R.styleable.ThemeView_thm_background, 0);
		    if(resid > 0) setBackgroundResource(view, resid);
		}
		
		if(view instanceof ImageView) {
			ImageView imageView = (ImageView) view;
			Drawable drawable = imageView.getDrawable();
			// An image set in the layout wins over thm_src.
			if(drawable == null) {
			    int resid = typedArray.getResourceId(R.styleable.ThemeView_thm_src, 0);
			    if(resid > 0) imageView.setImageResource(resid);
			}
		}
		
		if(view instanceof TextView) {
			TextView textView = (TextView) view;
			// Applied whenever set, replacing any layout text color, and loaded from the
			// application's resources.
			int resid = typedArray.getResourceId(R.styleable.ThemeView_thm_textColor, 0);
			if(resid > 0) {
			    Resources resources  = LauncherApplication.getInstance().getApplicationContext().getResources();
			    ColorStateList state = resources.getColorStateList(resid);
			    if(state != null) textView.setTextColor(state);
			}
		}
	}
}
