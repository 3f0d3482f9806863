/*
 * Image view that measures itself as a square: it passes the smaller of the two offered sizes to
 * ImageView for both dimensions, keeping each spec's own mode.
 */
package com.quabevik.aqua.launcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquaredImageView extends ImageView {
	public SquaredImageView(Context context) {
        super(context);
    }

    public SquaredImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquaredImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		
		// For example, specs of 300 and 200 both become 200, and a spec carrying size 0 makes both
		// dimensions 0.
		int squaredSize = Math.min(width, height);
		super.onMeasure(MeasureSpec.makeMeasureSpec(squaredSize, widthMode), MeasureSpec.makeMeasureSpec(squaredSize, heightMode));
	}
}
