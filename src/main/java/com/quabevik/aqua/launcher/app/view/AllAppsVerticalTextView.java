/*
 * Draws app-drawer labels in the current text decoration style. Each onDraw reads the APPDRAWER
 * colour and shadow settings from TextDecorStyle and applies them to the paint before TextView
 * draws, so a style change shows on the next redraw.
 */
package com.quabevik.aqua.launcher.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.decor.TextDecorStyle;
import com.quabevik.aqua.launcher.libcore.R;

public class AllAppsVerticalTextView extends TextView {

	public AllAppsVerticalTextView(Context context) {
		super(context);
	}
	
	public AllAppsVerticalTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AllAppsVerticalTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	
	@Override
	protected void onDraw(Canvas canvas) {
		
		
		setDecorTextColorFilter(TextDecorStyle.getCurrentTextDecorStyle().getTextColor(TextDecorStyle.Type.APPDRAWER));
		setDecorTextShadow(TextDecorStyle.getCurrentTextDecorStyle().isTextShadow(TextDecorStyle.Type.APPDRAWER));
		
		super.onDraw(canvas);
	}

	private void setDecorTextColorFilter(int color) {
		
		// MULTIPLY scales each channel of the text colour by the style colour, so white text (255)
		// takes exactly the style colour while black text stays black.
		getPaint().setColorFilter((new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY)));
		
	}

	private void setDecorTextShadow(boolean isTrue) {
		if(isTrue) {
			getPaint().setShadowLayer(2, 1, 1, getResources().getColor(R.color.text_simple_shadow_color));
		}
		else {
			// A zero radius removes the shadow, so turning the style off clears a shadow set on an
			// earlier draw.
			getPaint().setShadowLayer(0, 0, 0, 0);
		}
				
	}
	
}
