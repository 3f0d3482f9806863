/*
 * Draws a button made of four copies of one icon, arranged in a two-by-two grid around the view's
 * centre and each turned a quarter turn from its neighbours. slideIn and slideOut animate the
 * view's vertical translation between two fixed offsets. On each frame they also update a shared
 * rotation that draw adds to every copy's base angle, so the pattern spins half a turn while the
 * button moves.
 */
package com.quabevik.aqua.launcher.gl.screeneffect.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.quabevik.aqua.launcher.R;
import com.quabevik.aqua.launcher.util.DimensionUtils;

public class ScreenEffectPreviewToggleButton extends View {
	
	/**
	 * Translation targets for slideIn and slideOut, both above the laid-out position: 195 dp up
	 * when hidden and 15 dp up when shown.
	 */
	private final float hiddenY;
	private final float shownY;
	private float margin;
	private Drawable icon;
	private int iconWidth;
	private int iconHeight;
	private float rotation;

	public ScreenEffectPreviewToggleButton(Context context) {
		this(context,null);
	}
	
	public ScreenEffectPreviewToggleButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScreenEffectPreviewToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		icon = getContext().getResources().getDrawable(R.drawable.ic_screen_effect_preview_toggle_button);
		iconWidth = icon.getIntrinsicWidth();
		iconHeight = icon.getIntrinsicHeight();
		// Bounds start at 0,0, so each canvas translation below places the icon's top-left corner,
		// and (width/2, height/2) is its centre, used as the rotation pivot.
		icon.setBounds(0, 0, iconWidth, iconHeight);
		// Half the gap: each icon sits margin away from the centre lines, which leaves 3 dp
		// between neighbours.
		margin = DimensionUtils.dpToPx(3f) * 0.5f;
		rotation = 0f;
		hiddenY = -DimensionUtils.dpToPx(195f);
		shownY = -DimensionUtils.dpToPx(15f);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		float centerX = getWidth() * .5f;
		float centerY = getHeight() * .5f;
		float pdx = iconWidth * .5f;
		float pdy = iconHeight * .5f;
		
		// top left
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		canvas.translate(centerX - iconWidth - margin, centerY - iconHeight - margin);
		canvas.rotate(rotation, pdx, pdy);
		icon.draw(canvas);
		canvas.restore();
		
		// top right
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		canvas.translate(centerX + margin, centerY - iconHeight - margin);
		// Base angles are 0, 90, 270 and 180; at rotation 180 they become 180, -90, 90 and 360, so
		// diagonal corners trade orientations.
		canvas.rotate(90f - rotation, pdx, pdy);
		icon.draw(canvas);
		canvas.restore();
		
		// bottom left
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		canvas.translate(centerX - iconWidth - margin, centerY + margin);
		canvas.rotate(270f - rotation, pdx, pdy);
		icon.draw(canvas);
		canvas.restore();
		
		// bottom right
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		canvas.translate(centerX + margin, centerY + margin);
		canvas.rotate(180f + rotation, pdx, pdy);
		icon.draw(canvas);
		canvas.restore();
	}
	
	public void slideIn(boolean animate){
		if(animate){
			// With a single target value the animator starts from the current translation, so a
			// slide that is interrupted continues from where it stopped.
			ObjectAnimator animator = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, hiddenY);
			animator.setInterpolator(new DecelerateInterpolator());
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// Rotation runs from 180 down to 0, the reverse of slideOut's spin;
					// postInvalidate requests a redraw for each frame.
					rotation = 180f - animation.getAnimatedFraction() * 180f;
					postInvalidate();
				}
			});
			animator.start();
		}else{
			// Without animation only the position changes, and rotation keeps its current value.
			setTranslationY(hiddenY);
		}
	}
	
	public void slideOut(){
		ObjectAnimator animator = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, shownY);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Rotation climbs from 0 to 180 as the button moves to its shown offset.
				rotation = animation.getAnimatedFraction() * 180f;
				postInvalidate();
			}
		});
		animator.start();
	}
}
