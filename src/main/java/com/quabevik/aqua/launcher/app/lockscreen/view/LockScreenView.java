/*
 * Implements the lock screen's root layout: it gathers its named child panels, shows or hides them
 * through posted runnables, and drives two quick-action circles that launch the dialer or the
 * camera. onShow and onHide first cancel all three pending runnables and then post one, so only
 * the newest request runs on the UI thread. The shared shown flag decides whether a show is a
 * first reveal or a repeat refresh. A touch handler is expected to call startQuickAction, then
 * moveQuickAction, then releaseQuickAction; a release either finishes the action and hands an
 * Intent to the ExecuteListener or collapses the circle. Notification taps are forwarded to the
 * same listener.
 */
package com.quabevik.aqua.launcher.app.lockscreen.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.lockscreen.controller.LSNotiData;
import com.quabevik.aqua.launcher.app.lockscreen.prefs.LockScreenPrefs;
import com.quabevik.aqua.launcher.app.lockscreen.util.LockScreenUtils;
import com.quabevik.aqua.launcher.app.lockscreen.view.child.LSBackgroundView;
import com.quabevik.aqua.launcher.app.lockscreen.view.child.LSChildView;
import com.quabevik.aqua.launcher.app.lockscreen.view.child.LSDimView;
import com.quabevik.aqua.launcher.app.lockscreen.view.child.LSNotificationView;
import com.quabevik.aqua.launcher.resources.ResourceIds.Id;
import com.quabevik.aqua.launcher.resources.ResourceIds.StringIds;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class LockScreenView extends RelativeLayout implements LSNotificationView.OnNotificationSelectedListener{
    /**
     * Keyed by simple class name for the background, dim and notification panels, and by fixed
     * strings for the rest; every getChildView lookup below depends on these exact keys.
     */
    private Map<String, LSChildView> childViews;

    /**
     * Set true by pullUpRunnable and false by resetRunnable; onShow reads it to pick between a
     * first reveal and a refresh.
     */
    private boolean shown = false;

	private TextView pullUpText;
	private AnimatorSet blinkAnimator;

	private QuickCircle activeCircle;
	private QuickCircle leftCircle;
	private QuickCircle rightCircle;
	
	private ExecuteListener executeListener;

	private ViewStub initialGuideStub;
	private LockScreenInitialGuideView initialGuideView;
	private LockScreenInitialGuideView.GuideListener guideListener;

	/**
	 * Runs on the first show after a reset: it swaps in the release text, shows each enabled panel
	 * and hides each disabled one, then starts the text blink and the delayed guide check.
	 */
	private Runnable pullUpRunnable = new Runnable() {
		@Override
		public void run() {
            shown = true;

            if (pullUpText != null) {
                pullUpText.setText(StringIds.lockscreen_pullup_to_release_text);
            }

			if (childViews != null) {
				for (LSChildView lsChildView : childViews.values()) {
					if (lsChildView.isFeatureEnabled()) {
						lsChildView.show();
					} else {
						lsChildView.hide();
					}
				}
			}

			updatePullUpText();
            scheduleGuide();
		}
	};
	/**
	 * Runs when onShow is called while already shown: it only refreshes enabled panels and
	 * re-evaluates the guide, without the show or hide pass or scheduling the guide again.
	 */
	private Runnable hidePullUpRunnable = new Runnable() {
		@Override
		public void run() {
			if (childViews != null) {
				for (LSChildView lsChildView : childViews.values()) {
					if (lsChildView.isFeatureEnabled()) {
						lsChildView.refresh();
					}
				}
			}

			if (initialGuideView != null) {
				initialGuideView.updateVisibility();
			}

			updatePullUpText();
		}
	};

	/**
	 * Returns the screen to its hidden state so the next onShow takes the pullUpRunnable path.
	 */
	private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            shown = false;

            if (leftCircle != null) {
                leftCircle.hideCircle();
            }
            
            if (rightCircle != null) {
                rightCircle.hideCircle();
			}
			
			if (childViews != null) {
				for (LSChildView lsChildView : childViews.values()) {
					lsChildView.hide();
				}
			}
        }
    };
    
    public void setOnExcuteListener(ExecuteListener listener){
    	executeListener = listener;
    }

    public LockScreenView(Context context) {
        this(context, null);
    }

    public LockScreenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockScreenView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initChildViews();

        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Views are cast straight to LSChildView, so each id must resolve to a view implementing it or
     * inflation fails here. The circles start invisible with zero inner and outer size.
     */
    private void initChildViews() {
        childViews = new HashMap<String, LSChildView>();

        LSChildView backgroundView = (LSChildView) findViewById(Id.background_view);
        LSChildView dimView = (LSChildView) findViewById(Id.dim_view);
        LSChildView batteryView = (LSChildView) findViewById(Id.battery_view);
        LSChildView clockView = (LSChildView) findViewById(Id.clock_view);
        LSChildView weatherView = (LSChildView) findViewById(Id.weather_view);
        LSChildView notificationView = (LSChildView) findViewById(Id.notification_view);
        LSChildView quickLeftView = (LSChildView) findViewById(Id.quick_left_view);
        LSChildView quickRightView = (LSChildView) findViewById(Id.quick_right_view);
        initialGuideStub = (ViewStub) findViewById(Id.lockscreen_intial_guide);

        childViews.put(LSBackgroundView.class.getSimpleName(), backgroundView);
        childViews.put(LSDimView.class.getSimpleName(), dimView);
        childViews.put("LSBatteryView", batteryView);
        childViews.put("LSClockView", clockView);
        childViews.put("LSWeatherView", weatherView);
        childViews.put(LSNotificationView.class.getSimpleName(), notificationView);
        childViews.put("LSQuickLeftView", quickLeftView);
        childViews.put("LSQuickRightView", quickRightView);
        
        // Deferred with post so the parent check runs on a later UI-thread pass rather than during
        // inflation.
        bindNotificationBackground();
        ((LSNotificationView)notificationView).setLsNotificationViewListener(this);
        pullUpText = (TextView) findViewById(Id.pull_up_text);
        leftCircle = new QuickCircle(quickLeftView, findViewById(Id.left_circle_inner), findViewById(Id.left_circle_outer));
        leftCircle.hideCircle();
        leftCircle.setInnerSize(0);
        leftCircle.setOuterSize(0);
        rightCircle = new QuickCircle(quickRightView, findViewById(Id.right_circle_inner), findViewById(Id.right_circle_outer));
        rightCircle.hideCircle();
        rightCircle.setInnerSize(0);
        rightCircle.setOuterSize(0);
    }

    private void bindNotificationBackground() {
    	post(new Runnable() {
			@Override
			public void run() {
				// Inside a LockScreenMainView, the notification panel uses the parent's
				// background, and the local background and dim panels are flagged off. The parent
				// is also cast to GuideListener. Otherwise guideListener stays null and the local
				// background is used.
				if(getParent() instanceof LockScreenMainView){
					LockScreenMainView lockScreenMainView = (LockScreenMainView) getParent();					
					LSNotificationView notificationView = (LSNotificationView) childViews.get(LSNotificationView.class.getSimpleName());
					LSBackgroundView backgroundView = (LSBackgroundView)childViews.get(LSBackgroundView.class.getSimpleName());
					LSDimView dimView = (LSDimView)childViews.get(LSDimView.class.getSimpleName());
					
					LSBackgroundView bgView = (LSBackgroundView)lockScreenMainView.getBackgroundView();
					notificationView.setBackgroundView(bgView);
					backgroundView.setFlag(false);
					dimView.setFlag(false);
					
					guideListener = (LockScreenInitialGuideView.GuideListener) getParent();
				}else{
					((LSNotificationView)childViews.get(LSNotificationView.class.getSimpleName())).setBackgroundView((LSBackgroundView) childViews.get(LSBackgroundView.class.getSimpleName()));
				}
			}
		});
	}

    /**
     * scheduleGuide shows the guide only when this returns false, that is when the screen is not
     * initialized, or the guide count is 3 or less and notifications are unsupported.
     */
    private boolean shouldShowGuide() {
        return LockScreenPrefs.isInitialized.getValue(getContext())
                && (LockScreenPrefs.notificationGuideShownCount.getValue(getContext()) > 3
                    || LockScreenUtils.isNotificationSupported(getContext()));
    }

    /**
     * A ViewStub can be inflated only once, so the inflated guide is cached and reused on later
     * calls.
     */
    private void showInitialGuide() {
        if (initialGuideView == null) {
            initialGuideView = (LockScreenInitialGuideView) initialGuideStub.inflate();
        }

        initialGuideView.setListener(guideListener);
        initialGuideView.setVisibility(View.VISIBLE);
    }

    /**
     * Cancelling all three runnables before posting means a quick hide-then-show leaves only this
     * show pending. Alpha is restored in case an earlier fade left the view transparent.
     */
    public void onShow() {
        removeCallbacks(resetRunnable);
        removeCallbacks(pullUpRunnable);
        removeCallbacks(hidePullUpRunnable);

        setAlpha(1.f);
        
        if (!shown) {
            post(pullUpRunnable);
        } else {
            post(hidePullUpRunnable);
        }
    }

    /**
     * Uses the same cancel-then-post order as onShow, so a pending show cannot run after this
     * hide.
     */
    public void onHide() {
        removeCallbacks(resetRunnable);
        removeCallbacks(pullUpRunnable);
        removeCallbacks(hidePullUpRunnable);

        post(resetRunnable);
    }

	/**
	 * The firstRelease preference makes the text stay visible once and then clears itself; every
	 * later call blinks it instead. pullUpText is dereferenced without a null check.
	 */
	private void updatePullUpText() {
		if (LockScreenPrefs.firstRelease.getValue(getContext())) {
			pullUpText.setVisibility(VISIBLE);
			LockScreenPrefs.firstRelease.setValue(getContext(), false);
		} else {
			startBlink(pullUpText);
		}
	}

    /**
     * The guide is inflated one second after the reveal, not synchronously.
     */
    private void scheduleGuide() {
        if (!shouldShowGuide()) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    showInitialGuide();
                }
            }, 1000);
        }
    }

	/**
	 * Six 700 ms steps give three fade-in and fade-out cycles (4200 ms). They start after 3000 ms,
	 * so the blink ends 7200 ms after the call. Cancelling the previous set first stops two blinks
	 * from fighting over alpha.
	 */
	private void startBlink(final View target) {
		if(target != null){
			if(blinkAnimator != null)
				blinkAnimator.cancel();
			target.clearAnimation();
			target.setAlpha(0);
			
			int duration = 700;
			blinkAnimator = new AnimatorSet();
			blinkAnimator.playSequentially(Arrays.asList(new Animator[] {
					ObjectAnimator.ofFloat(target, View.ALPHA, 0, 1).setDuration(duration),
					ObjectAnimator.ofFloat(target, View.ALPHA, 1, 0).setDuration(duration),
					ObjectAnimator.ofFloat(target, View.ALPHA, 0, 1).setDuration(duration),
					ObjectAnimator.ofFloat(target, View.ALPHA, 1, 0).setDuration(duration),
					ObjectAnimator.ofFloat(target, View.ALPHA, 0, 1).setDuration(duration),
					ObjectAnimator.ofFloat(target, View.ALPHA, 1, 0).setDuration(duration)
			}));
				
			// onAnimationEnd also fires on cancel, so the text is left invisible whether the blink
			// ends or is interrupted.
			blinkAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);

					target.setAlpha(0);
				}
			});
			
			blinkAnimator.setStartDelay(3000);
			blinkAnimator.start();
		}
	}

    /**
     * Grows the outer circle from its current width to three times this view's height over 500 ms
     * while fading both circles. Example: width 200 and height 1000 give a target of 3000 and
     * trans of 2800. At value 1400 the alpha is 1 - 0.5 - 0.2 = 0.3, and it reaches 0 once the
     * value passes 2240.
     */
    private void finishQuickAction() {
    	if(activeCircle != null){
	    	final View innerCircleView = activeCircle.getInnerCircle();
	    	final View outerCircleView = activeCircle.getOuterCircle();
			final int startOuterSize = outerCircleView.getWidth();
			final int endOuterSize = getHeight() * 3;
			final int trans = endOuterSize - startOuterSize;
	    	ValueAnimator animator = ValueAnimator.ofFloat(0, trans);
	    	animator.setDuration(500);
	    	animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = (Float)animation.getAnimatedValue();
					float alpha = Math.abs(value) > trans ? 0 : 1 - Math.abs(value / trans);
					alpha = alpha - 0.2f;
					if(alpha < 0)
						alpha = 0;
					if(activeCircle != null){
						innerCircleView.setAlpha(alpha);
						outerCircleView.setAlpha(alpha);
						activeCircle.setOuterSize((int) value + startOuterSize);
					}
				}
			});
	    	animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					
					// The intent is resolved from activeCircle before it is cleared below;
					// getQuickActionIntent can return null, and that null is passed on as is.
					if(executeListener != null){
						executeListener.onIntentExecute(getQuickActionIntent(activeCircle));	
					}
					
					if(activeCircle != null){						
						activeCircle.setInnerSize(0);
						activeCircle.setOuterSize(0);
						activeCircle = null;		
					}
				}
			});
	    	animator.start();
    	}
    }

    public boolean getIsShown() {
        return shown;
    }

	public boolean hasActiveCircle() {
		return activeCircle != null;
	}

	/**
	 * Returns null for a name that is not among the keys set in initChildViews.
	 */
	public LSChildView getChildView(String name){
		return childViews.containsKey(name) ? childViews.get(name) : null ;
	}

	/**
	 * findTouchedQuickView only returns one of the two quick views, so any hit that is not the
	 * left view selects the right circle.
	 */
	public void startQuickAction(MotionEvent event) {
		View topQuickView = findTouchedQuickView(event);
		if(topQuickView != null){
			this.activeCircle = getChildView("LSQuickLeftView").equals(topQuickView) ? leftCircle : rightCircle;
			activeCircle.expandCircle();
		}
	}

	/**
	 * The touch point is compared with each quick view's layout bounds using strict inequalities,
	 * so a touch exactly on an edge misses. HashMap order is unspecified, but the two quick views
	 * are matched separately, so the first hit is taken.
	 */
	public View findTouchedQuickView(MotionEvent event){
		View topQuickView = null;
		if(childViews != null){
			int x = Math.round(event.getX());
			int y = Math.round(event.getY());
			for(LSChildView view : childViews.values()){
				if(getChildView("LSQuickLeftView").equals(view) || getChildView("LSQuickRightView").equals(view)){
					View subView = (View) view;
					int left = subView.getLeft();
					int right = subView.getRight();
					int top = subView.getTop();
					int bottom = subView.getBottom();
					if(x > left && x < right && y > top && y < bottom){
						topQuickView = subView;
						break;
					}
				}
			}
		}
		return topQuickView;
	}

	/**
	 * Returns true when a circle was active so the caller can treat the gesture as handled,
	 * whether the action finished or collapsed.
	 */
	public boolean releaseQuickAction() {
		if(activeCircle != null){
			if(activeCircle.isReadyToRelease()){
				finishQuickAction();
			}else{  
				activeCircle.collapseCircle();
			}
			return true;
		}else{
			return false;
		}
	}

	/**
	 * The argument becomes the outer circle's absolute size, not an increment to its current size.
	 */
	public boolean moveQuickAction(int diff) {
		if(activeCircle != null){
			activeCircle.updateOuterSize(diff);
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	public void onNotificationSelected(LSNotiData notiData) {
		if(executeListener != null){
			executeListener.onNotiExecute(notiData);
		}
	}
	
	/**
	 * Maps the circle back to its panel: left opens a dial activity, right opens image capture.
	 * The result is null when the circle is invalid or matches neither panel.
	 */
	private Intent getQuickActionIntent(QuickCircle circle) {
		if(circle != null && circle.isValid()){			
			if(getChildView("LSQuickLeftView").equals(circle.getChildView())){
				return LockScreenUtils.resolveActivityIntent(getContext(), Intent.ACTION_DIAL);
			}else if(getChildView("LSQuickRightView").equals(circle.getChildView())){
				return LockScreenUtils.resolveActivityIntent(getContext(), MediaStore.ACTION_IMAGE_CAPTURE);
			}
		}
		return null;
	}

	/**
	 * Pairs a quick-action panel with its inner and outer circle views. maxSize is set by
	 * expandCircle and used both to clamp the inner circle and as the release threshold. The
	 * animator field is replaced by each expand or collapse.
	 */
	class QuickCircle {
		private ValueAnimator animator;
		private View innerCircle, outerCircle;
		private LSChildView childView;
		private int maxSize;

		public QuickCircle(LSChildView v, View innerCircle, View outerCircle) {
			this.childView = v;
			this.innerCircle = innerCircle;
			this.outerCircle = outerCircle;
			hideCircle();
		}
		
		public LSChildView getChildView() {
			return childView;
		}
		
		public View getInnerCircle() {
			return innerCircle;
		}
		
		public View getOuterCircle() {
			return outerCircle;
		}

		public void showCircle() {
			if (isValid()) {
				innerCircle.setAlpha(1.f);
				outerCircle.setAlpha(1.f);
				// The circles become visible only when the panel's feature is enabled.
				// updateOuterSize(0) then resets the outer ring left from an earlier gesture.
				innerCircle.setVisibility(childView.isFeatureEnabled() ? View.VISIBLE : View.INVISIBLE);
				outerCircle.setVisibility(childView.isFeatureEnabled() ? View.VISIBLE : View.INVISIBLE);
				updateOuterSize(0);
			}
		}

		public void hideCircle() {
			if (isValid()) {
				innerCircle.setVisibility(View.INVISIBLE);
				outerCircle.setVisibility(View.INVISIBLE);
			}
		}

		/**
		 * maxSize is five times the panel width; a 60 px panel gives 300, and the inner circle
		 * animates from 0 to 300 over 100 ms.
		 */
		private void expandCircle() {
			showCircle();

			maxSize = ((View) childView).getWidth() * 5;
			animator = ValueAnimator.ofInt(0, maxSize);
			animator.setDuration(100);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					setInnerSize((Integer) animation.getAnimatedValue());
				}
			});
			animator.start();
		}

		/**
		 * Relies on expandCircle having created animator. Both circles shrink linearly to zero
		 * over 100 ms; an outer width of 240 is 120 at the halfway value 0.5. When it ends,
		 * activeCircle is cleared and the circles hidden.
		 */
		private void collapseCircle() {
			if (isValid()) {
				if (animator.isRunning()) {
					animator.cancel();
				}
				final int startOuterSize = outerCircle.getWidth();
				final int startInnerSize = innerCircle.getWidth();
				animator = ValueAnimator.ofFloat(1, 0);
				animator.setDuration(100);
				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						setInnerSize((int) (startInnerSize * ((Float)animation.getAnimatedValue()).floatValue()));
						setOuterSize((int) (startOuterSize * ((Float)animation.getAnimatedValue()).floatValue()));
					}
				});
				animator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);

						activeCircle = null;

						hideCircle();
					}
				});
				animator.start();
			}
		}
		
		/**
		 * Releasing fires the action only after the outer ring grows past maxSize, e.g. beyond 300
		 * px for a 60 px panel; getWidth reflects the last layout pass.
		 */
		public boolean isReadyToRelease(){
			return isValid() ? outerCircle.getWidth() > maxSize : false ;
		}

		public void updateOuterSize(int size) {
			if (isValid()) {
				setOuterSize(size);
			}
		}

		/**
		 * Subtracting half the width from the margins pulls the circle back as it grows. A 60 px
		 * panel with size 300 gives margins of 60 - 150 = -90.
		 */
		public void setInnerSize(int size) {
			if (isValid()) {
				int titleWidth = ((View) childView).getWidth();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) innerCircle.getLayoutParams();
				// the inner circle never grows beyond the size reached by expandCircle
				int width = maxSize < size ? maxSize: size;
				params.width = width;
				params.height = width;
				params.width = width;
				params.height = width;
				int diff = -params.width / 2;
				params.bottomMargin = titleWidth + diff;
				params.leftMargin = titleWidth + diff;
				params.rightMargin = titleWidth + diff;
				innerCircle.setLayoutParams(params);
			}
		}

		/**
		 * Unlike the inner circle, the outer size is not clamped, which lets it grow past maxSize
		 * and meet the release threshold.
		 */
		public void setOuterSize(int size) {
			if (isValid()) {
				int titleWidth = ((View) childView).getWidth();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) outerCircle.getLayoutParams();
				params.width = size;
				params.height = size;
				int diff = -params.width / 2;
				params.bottomMargin = titleWidth + diff;
				params.leftMargin = titleWidth + diff;
				params.rightMargin = titleWidth + diff;
				outerCircle.setLayoutParams(params);
			}
		}

		/**
		 * Each public circle operation is a no-op unless the panel and both circle views were
		 * found.
		 */
		private boolean isValid() {
			return childView != null && innerCircle != null && outerCircle != null;
		}

	}
	
	/**
	 * onIntentExecute can receive null when no activity intent was resolved for the circle.
	 */
	interface ExecuteListener {
		void onNotiExecute(LSNotiData notiData);
		void onIntentExecute(Intent intent);
	}
}
