/*
 * Wraps one inflated balloon view for a search word, binding its name text, background and
 * optional remove button, and exposes its measured size and position for layout and hit testing.
 * Sizes are re-measured with measure(0, 0) after name, size and location changes, so getWidth and
 * getHeight report the size the content wants. Edit mode scales the remove button in and out.
 * Moves animate a property translation together with a ShowcaseAnimation that is given the target
 * width and the current height.
 */
package com.quabevik.aqua.launcher.app.mysearch;

import android.animation.Animator;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.myicon.showcase.ShowcaseAnimation;
import com.quabevik.aqua.launcher.resources.ResourceIds;

public class MySearchItemView {

	private View view;
	private TextView nameText;
	private LinearLayout background;
	private View removeButton;
	/**
	 * Set and read by callers only; it defaults to 0 and nothing in this class uses it.
	 */
	private int position=0;
	
	public MySearchItemView(View view, String name, Drawable drawable) {
		this.view = view;
		nameText = (TextView) view.findViewById(ResourceIds.Id.name);
		background = (LinearLayout) view.findViewById(ResourceIds.Id.background);
		removeButton = view.findViewById(ResourceIds.Id.remove_button);

		// The remove button may be absent from the item layout; when present it starts at zero
		// scale and gone, so it can grow in later.
		if (removeButton != null) {
			removeButton.setScaleX(0f);
			removeButton.setScaleY(0f);
			removeButton.setVisibility(View.GONE);
		}

		// setBackground exists only from API 16, so older devices use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			background.setBackgroundDrawable(drawable);
		} else {
			background.setBackground(drawable);
		}
		setName(name);
	}
	
	public View getView() {
		return view;
	}
	public void setName(String name) {
		nameText.setText(name);
		// A spec of 0 means UNSPECIFIED with size 0, so the measured size fits the new text with
		// no limit from a parent.
		view.measure(0, 0);
	}
	
	public String getName() {
		return nameText.getText().toString();
	}
	
	public void setSize(int width, int height) {
		view.measure(0, 0);
		// The view must already carry FrameLayout.LayoutParams, or this cast fails.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
		lp.width = width;
		lp.height = height;
		view.setLayoutParams(lp);
		view.measure(0, 0);
	}
	
	public int getWidth() {
		return view.getMeasuredWidth();
	}
	
	public int getHeight() {
		return view.getMeasuredHeight();
	}
	
	public int getX() {
		// View.getX includes translation, so this follows animated moves; the value is truncated
		// to an int.
		return (int) view.getX();
	}
	
	public int getY() {
		return (int) view.getY();
	}
	
	public void setPosition(int position) {
		this.position = position;
	}
	
	public int getPosition() {
		return position;
	}
	
	public void setLocation(float x, float y) {
		if (view != null) {
			view.setX(x);
			view.setY(y);
			view.measure(0, 0);
		}
	}
	
	public void fade(boolean fadeIn) {
		view.animate().alpha(fadeIn ? 1f : 0f).
				setDuration(250).start();
	}

	public void setRemoveButtonShown(boolean isEditMode) {
		if (removeButton != null) {
			if (isEditMode) {
				// Cancelling first lets any running shrink finish its callbacks before the button
				// is made visible again.
				removeButton.animate().cancel();
				removeButton.setVisibility(View.VISIBLE);
				removeButton.animate().scaleX(1f).scaleY(1f)
				.setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationCancel(Animator animation) {}
					@Override
					public void onAnimationEnd(Animator animation) {}
					@Override
					public void onAnimationRepeat(Animator animation) {}
					@Override
					public void onAnimationStart(Animator animation) {}
				})
				.start();
			} else {
				// At scale 0 the visibility is left alone; the shrink's end listener sets GONE
				// either way.
				if (removeButton.getScaleX() != 0)
					removeButton.setVisibility(View.VISIBLE);
				removeButton.animate().cancel();
				removeButton.animate().scaleX(0).scaleY(0)
				.setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationCancel(Animator animation) {}
					@Override
					public void onAnimationEnd(Animator animation) {
						removeButton.setVisibility(View.GONE);
					}
					@Override
					public void onAnimationRepeat(Animator animation) {}
					@Override
					public void onAnimationStart(Animator animation) {}
				})
				.start();
			}
		}
	}

	public void animateTo(int toX, int toY, int toWidth) {
		// Translation is relative to the layout position, so toX and toY are offsets, not absolute
		// coordinates; both animations last 250 ms.
		view.animate().translationX(toX).translationY(toY).
				setDuration(250).start();
		
		ShowcaseAnimation sa = new ShowcaseAnimation(view, toWidth, getHeight());
		// Fill-after keeps the final transform once the animation ends.
		sa.setFillAfter(true);
		sa.setDuration(250);
		view.setAnimation(sa);
	}
	
	public boolean containsPoint(int x, int y) {
		// Edges count as inside, and the bounds include the current translation.
		return (x >= getX() && x <= getX() + getWidth() && 
				y >= getY() && y <= getY() + getHeight());
	}
}
