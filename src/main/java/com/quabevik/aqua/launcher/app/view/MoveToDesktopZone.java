/*
 * Acts as a drop target strip shown during a drag: entering it notifies an OnEnteredListener,
 * leaving it clears the drag view's colour filter, and it accepts drops only while shown.
 * visibilityState holds the visibility the zone is heading to and is updated at once, even when
 * setVisibility(int, boolean) slides the zone in or out by its own height; the slide listeners
 * read it to pick the direction and when to show or hide. Each time the zone becomes visible it
 * shows either the normal or the locked message, depending on the lock-workspace preference.
 */
package com.quabevik.aqua.launcher.app.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.quabevik.aqua.launcher.app.LauncherPrefs;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.drag.DropTarget;

public class MoveToDesktopZone extends FrameLayout implements DropTarget {
	
	public static interface OnEnteredListener {
		public void onEntered(DragObject dragObject);
	}
	
	/** The visibility that the view will have after it's animated in or out. */
    private int visibilityState;
    
    /**
     * Called on each drag enter; may be null, in which case entering does nothing.
     */
    private OnEnteredListener enteredListener;
    
    private View normalMessageView;
    private View lockedMessageView;
    
    public MoveToDesktopZone(Context context) {
    	this(context, null);
	}
	
	public MoveToDesktopZone(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public MoveToDesktopZone(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Starts from the inflated visibility so the first setVisibility comparison is correct.
		visibilityState = getVisibility();
		
		// With a zero duration, startTransition switches a TransitionDrawable background to its
		// second layer at once; other backgrounds are left alone.
		startBackgroundTransition();
	}
	
	private void startBackgroundTransition() {
		if (getBackground() instanceof TransitionDrawable) {
			TransitionDrawable background = (TransitionDrawable) getBackground();
			background.startTransition(0);
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// Looked up after inflation; onVisibilityChanged switches between the two.
		normalMessageView = findViewById(ResourceIds.Id.move_to_desktop_message_normal);
		lockedMessageView = findViewById(ResourceIds.Id.move_to_desktop_message_locked);
	}

	@Override
	public void onDragEnter(DragObject dragObject) {
		if (enteredListener != null)
			enteredListener.onEntered(dragObject);
	}

	@Override
	public void onDragOver(DragObject dragObject) {

	}

	@Override
	public void onDragLeave(DragObject dragObject) {
		// Removes any colour filter from the drag view when the drag leaves.
		dragObject.getDragView().setColorFilter(null);
	}

	@Override
	public boolean canAcceptDrop(DragObject dragObject) {
		// isShown is true only while this view and all its ancestors are visible and it is
		// attached to a window.
		return isShown();
	}

	@Override
	public boolean acceptDrop(DragObject dragObject) {
		return true;
	}

	@Override
	public void onDrop(DragObject dragObject) {
		
	}

	@Override
	public void init() {
		
	}

	@Override
	public View getDropTargetView() {
		return this;
	}
	
	public void setOnEnteredListener(OnEnteredListener enteredListener) {
		this.enteredListener = enteredListener;
	}
	
	/********************************************************/
    /***************SLIDEUP/SLIDEDOWN stuff*******************/
    /********************************************************/

    /** Update listener that moves the zone while it slides in or out */
    private ValueAnimator.AnimatorUpdateListener slideUpdateListener = new ValueAnimator.AnimatorUpdateListener() {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {        
            // Progress runs from 0 to 1; sliding in, it is inverted so the zone rises from one
            // height below to 0, and sliding out it drops to its full height. With height 120 and
            // progress 0.25 sliding in, the translation is 0.75 * 120 = 90.
            float progress = (Float) animation.getAnimatedValue();
            if (visibilityState == View.VISIBLE) {
                progress = 1 - progress;
            }
            setTranslationY(progress * getHeight());
        }
    };
    
    /** Shows the zone when sliding in starts and hides it when sliding out ends */
    private Animator.AnimatorListener slideListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Only a GONE target is applied at the end, after the zone has slid down out of place.
            if (visibilityState == View.GONE) {
                // Calls the FrameLayout setVisibility directly, since the override would skip the
                // change: visibilityState already equals the target.
                MoveToDesktopZone.super.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // Made visible before the first frame so the slide-in can be seen.
            if (visibilityState == View.VISIBLE) {
                MoveToDesktopZone.super.setVisibility(View.VISIBLE);
            }
        }
    };
    
    /**
     * Ignores values equal to the tracked state and records new ones.
     */
    @Override
    public void setVisibility(int val) {
        if (val != visibilityState) {
            visibilityState = val;
            super.setVisibility(val);
        }
    }

    @Override
    protected void onVisibilityChanged(View v, int val){
        super.onVisibilityChanged(v, val);
        
        if (val == View.VISIBLE) {
        	boolean isWorkspaceLocked = LauncherPrefs.workspaceDisplayOptionLockWorkspace.getValue(getContext());
            if (isWorkspaceLocked) {
	            normalMessageView.setVisibility(View.GONE);
	            lockedMessageView.setVisibility(View.VISIBLE);
            } else {
            	normalMessageView.setVisibility(View.VISIBLE);
            	lockedMessageView.setVisibility(View.GONE);
            }
        }
    }
    
    public void setVisibility(int visibility, boolean animate) {
        if (visibility != visibilityState) {
            visibilityState = visibility;
            // Without animation, any translation left by an earlier slide is reset and the change
            // is applied at once.
            if (!animate) {
                setTranslationY(0);
                super.setVisibility(visibility);
            } else {
                // A new 0-to-1 ValueAnimator uses the shared listeners, which read
                // visibilityState, already set above, to choose the direction.
                ValueAnimator slide = new ValueAnimator();
                slide.setFloatValues(0, 1);
                slide.addUpdateListener(slideUpdateListener);
                slide.addListener(slideListener);
                slide.start();
            }
        }
    }
}
