/*
 * A drop target shown during a drag: it deletes the dragged item, or does nothing in CANCEL or
 * UNFOLD state. setState picks the label and icon for the current mode. Drag enter and leave tint
 * the dragged view and flip a transition background, and onDrop hands AbsItem payloads to the
 * application's delete routine with the widget host set earlier. The zone can slide in and out
 * vertically, tracking its target visibility in its own field so the framework visibility changes
 * only at the right end of the slide.
 */
package com.quabevik.aqua.launcher.app.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.appwidget.AppWidgetHost;
import android.content.Context;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.drag.DropTarget;

public class DeleteZone extends FrameLayout implements DropTarget {
	/**
	 * Each state carries the string resource shown as the zone's label.
	 */
	public enum State {
		DELETE(ResourceIds.StringIds.delete),
		UNINSTALL(ResourceIds.StringIds.uninstall),
		CANCEL(ResourceIds.StringIds.cancel),
		UNFOLD(ResourceIds.StringIds.release_folder);
		
		private int resId;
		State(int resId) {
			this.resId = resId;
		}
		int getTitleResId() {
			return resId;
		}
	}
	
	private TextView textView;

	/**
	 * Holds the requested visibility, which during an animated change differs from the framework
	 * value until the slide finishes.
	 */
	private int currentVisibility = getVisibility();
	private AppWidgetHost appWidgetHost;
	private State state;

	public DeleteZone(Context context) {
		this(context, null);
	}

	public DeleteZone(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DeleteZone(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initViews();
	}

	private void initViews() {
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Expects the label TextView to be the first child of the inflated layout; setText and
		// setState need this to have run.
		textView = (TextView) getChildAt(0);
	}
	
	public void setAppWidgetHost(AppWidgetHost appWidgetHost) {
		this.appWidgetHost = appWidgetHost;
	}
	
	public void setText(int resId) {
		textView.setText(resId);
	}
	
	public void setText(String text) {
		textView.setText(text);
	}

	@Override
	public void onDragEnter(DragObject dragObject) {
		// A LightingColorFilter with add 0 multiplies each channel of the drag view by the color,
		// tinting it while it hovers here.
		dragObject.getDragView().setColorFilter(
				new LightingColorFilter(getResources().getColor(ResourceIds.Color2.orange_ff5112), 0));
		// startTransition(0) switches to the second layer immediately; resetTransition on leave
		// returns to the first.
		if (getBackground() instanceof TransitionDrawable) {
			((TransitionDrawable) getBackground()).startTransition(0);
		}
	}

	@Override
	public void onDragOver(DragObject dragObject) {
	}

	@Override
	public void onDragLeave(DragObject dragObject) {
		dragObject.getDragView().setColorFilter(null);
		if (getBackground() instanceof TransitionDrawable) {
			((TransitionDrawable) getBackground()).resetTransition();
		}
	}

	@Override
	public boolean canAcceptDrop(DragObject dragObject) {
		// A hidden zone never accepts drops, whatever the drag object reports.
		if (!isShown()) {
			return false;
		}
		return dragObject.isAccepted();
	}
	
	@Override
	public boolean acceptDrop(DragObject dragObject) {
		return true;
	}
	
	@Override
	public void onDrop(DragObject dragObject) {
		// CANCEL and UNFOLD drops only end the drag here; the item is left alone.
		if (state == State.CANCEL || state == State.UNFOLD) return;
		
		if (dragObject.getDragObject() instanceof AbsItem) {
			final AbsItem item = (AbsItem) dragObject.getDragObject();
			LauncherApplication.getInstance().deleteItem(item, appWidgetHost);
		}
	}

	@Override
	public void init() {
	}

	@Override
	public View getDropTargetView() {
		return this;
	}
	
	public void setState(State state) {
		this.state = state;
		
		final Drawable d;
		// Any state other than DELETE, UNINSTALL and UNFOLD gets the cancel icon.
		if (state == State.DELETE)
			d = getResources().getDrawable(ResourceIds.Drawable2.delete_zone_icon);
		else if (state == State.UNINSTALL)
			d = getResources().getDrawable(ResourceIds.Drawable2.ic_uninstall_app);
		else if (state == State.UNFOLD)
			d = getResources().getDrawable(ResourceIds.Drawable2.ic_release_folder);
		else
			d = getResources().getDrawable(ResourceIds.Drawable2.ic_cancel_move);
		
		setText(state.getTitleResId());
		textView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
	}
	
	public State getState() {
		return state;
	}

	private ValueAnimator.AnimatorUpdateListener translationListener = new ValueAnimator.AnimatorUpdateListener() {
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			float animatedValue = (Float) animation.getAnimatedValue();
			// The animator always runs 0 to 1. For VISIBLE the value is inverted, so the zone
			// slides down from one height above its place to 0; for GONE it slides from 0 up to
			// minus its height.
			if (currentVisibility == View.VISIBLE) {
				animatedValue = 1 - animatedValue;
			}
			setTranslationY(animatedValue * -getHeight());
		}
	};

	private Animator.AnimatorListener visibilityListener = new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animation) {
			// Becoming visible is applied at the start so the slide-in can be seen; becoming GONE
			// is applied at the end so the slide-out can be seen. Other values are not passed to
			// the framework by this listener.
			if (currentVisibility == View.VISIBLE) {
				DeleteZone.super.setVisibility(currentVisibility);
			}
		}
		@Override
		public void onAnimationRepeat(Animator animation) {
		}
		@Override
		public void onAnimationEnd(Animator animation) {
			if (currentVisibility == View.GONE) {
				DeleteZone.super.setVisibility(currentVisibility);
			}
		}
		@Override
		public void onAnimationCancel(Animator animation) {
		}
	};

	@Override
	public void setVisibility(int visibility) {
		// Skips repeated values, so a request for the visibility already in progress does not undo
		// an animated change.
		if (visibility == currentVisibility) return;
		currentVisibility = visibility;
		super.setVisibility(visibility);
	}

	public void setVisibility(int visibility, boolean animated) {
		if (visibility == currentVisibility) return;
		currentVisibility = visibility;
		if (animated) {
			// No duration is set, so ValueAnimator's default duration applies.
			final ValueAnimator a = new ValueAnimator();
			a.setFloatValues(0, 1);
			a.addUpdateListener(translationListener);
			a.addListener(visibilityListener);
			a.start();
		} else {
			super.setVisibility(visibility);
		}
	}
}
