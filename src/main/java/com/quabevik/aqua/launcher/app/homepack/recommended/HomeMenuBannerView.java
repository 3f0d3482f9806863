/*
 * Banner widget that wraps an image and a close button, found by id once inflation finishes.
 * show() tags the image with the item and requests its bitmap; when the bitmap arrives it is
 * posted to the view's handler and displayed with an entry animation only if the parent state is
 * SHOW. Any change away from VISIBLE cancels the pending image load for the tagged item. The
 * listener is told when the banner appears, when it is clicked and when it is closed.
 */
package com.quabevik.aqua.launcher.app.homepack.recommended;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.view.FastBitmapDrawable;

public class HomeMenuBannerView extends RelativeLayout {
	private static final long ANI_DURATION = 200;
	private static final long ANI_DURATION_OFFSET = 300;

	public static enum ParentViewState {
		SHOW, HIDE
	}
	/**
	 * Starts as HIDE, so bitmaps that arrive before setParentViewState(SHOW) are dropped without
	 * showing anything.
	 */
	private ParentViewState parentViewState = ParentViewState.HIDE;

	private HomeMenuBannerItem homeMenuBannerItem;
	private OnHomeMenuBannerListener onHomeMenuBannerListener;

	private ImageView contents;
	private ImageView closeButton;

	public HomeMenuBannerView(Context context) {
		super(context);
	}

	public HomeMenuBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HomeMenuBannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setupView();
	}

	private void setupView() {
		contents = (ImageView)findViewById(R.id.home_menu_banner_image);
		closeButton = (ImageView)findViewById(R.id.home_menu_banner_close);

		contents.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				if (onHomeMenuBannerListener != null) {
					onHomeMenuBannerListener.onClickBanner(v);
				}
			}
		});
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onHomeMenuBannerListener != null) {
					onHomeMenuBannerListener.onClickCloseButton(v);		// close
				}
				// Hides with animation after notifying the listener, so the listener sees the view
				// still visible.
				hide(true);
			}
		});

		setContentsPressedEffect();
	}

	private void setContentsPressedEffect() {
		// Returning false leaves the event unconsumed, so the click listener still fires. The
		// press tint is cleared on release or once a move leaves the view bounds, which are
		// captured in parent coordinates at ACTION_DOWN.
		contents.setOnTouchListener(new OnTouchListener() {
			private Rect rect;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					contents.setColorFilter(0x30000000);				// pressed
					rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					contents.setColorFilter(0x00000000);				// unpressed
				}
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
						contents.setColorFilter(0x00000000);			// unpressed
					}
				}
				return false;
			}
		});
	}

	/**
	 * Does nothing visible before inflation, when contents is still null. Nothing happens either
	 * when DaumUrlHelper.isUsableDaum is false, because the controller then never calls back.
	 */
	public void show(HomeMenuBannerItem homeMenuBannerItem) {
		this.homeMenuBannerItem  = homeMenuBannerItem;
		if (contents != null) {
			contents.setTag(homeMenuBannerItem);
			HomeMenuBannerController.getInstance().requestImageASync(getContext(), homeMenuBannerItem, new HomeMenuBannerController.OnImageRequestListener() {
				@Override public void onCompleted(final Bitmap bitmap) {
					// A cache hit calls back synchronously, yet it is still posted. getHandler is
					// null while the view is detached, and the bitmap is then dropped.
					Handler handler = getHandler();
					if (handler != null) {
						handler.post(new Runnable() {
							@Override public void run() {
								if (bitmap != null && parentViewState == ParentViewState.SHOW && contents != null
										&& contents.getTag() instanceof HomeMenuBannerItem) {
									contents.setImageDrawable(new FastBitmapDrawable(bitmap));
									startShowAnimation();
								}
							}
						});
					}
				}
			});
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility != View.VISIBLE) {
			if (contents != null && contents.getTag() instanceof HomeMenuBannerItem) {
				HomeMenuBannerItem item = (HomeMenuBannerItem) contents.getTag();
				HomeMenuBannerController.getInstance().cancelRequestImage(item);
			}
		}
	}

	public void setOnHomeMenuBannerListener(OnHomeMenuBannerListener onHomeMenuBannerListener) {
		this.onHomeMenuBannerListener = onHomeMenuBannerListener;
	}

	public void setParentViewState(ParentViewState parentViewState) {
		this.parentViewState = parentViewState;
	}

	private void startShowAnimation() {
		// The visibility guard stops repeated callbacks from restarting the animation or reporting
		// show twice.
		if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);

			// animation
			AnimationSet as = new AnimationSet(true);
			// The image shrinks from 1.25x to full size while fading in, running from 300 to 500
			// ms. The close button then pops from 0 with overshoot from 400 to 600 ms, and
			// fillAfter keeps both at their end state.
			ScaleAnimation scaleAnimation = new ScaleAnimation(1.25f, 1.0f, 1.25f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
			as.setInterpolator(new DecelerateInterpolator());
			as.setAnimationListener(null);
			as.setDuration(ANI_DURATION);
			as.setFillAfter(true);
			as.setStartOffset(ANI_DURATION_OFFSET);
			as.addAnimation(scaleAnimation);
			as.addAnimation(alphaAnimation);
			contents.startAnimation(as);

			ScaleAnimation closeButtonAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			closeButtonAnimation.setAnimationListener(null);
			closeButtonAnimation.setInterpolator(new OvershootInterpolator());
			closeButtonAnimation.setDuration(ANI_DURATION);
			closeButtonAnimation.setFillAfter(true);
			closeButtonAnimation.setStartOffset(400);
			closeButton.startAnimation(closeButtonAnimation);

			if (onHomeMenuBannerListener != null) {
				onHomeMenuBannerListener.onHomeMenuBannerShow();
			}
		}
	}

	/**
	 * The fade-out is started and the view is set GONE in the same call. Calling hide on a view
	 * that is already GONE does nothing.
	 */
	public void hide(boolean isAnimation) {
		if (getVisibility() != View.GONE) {
			if (isAnimation) {
				AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
				alphaAnimation.setInterpolator(new DecelerateInterpolator());
				alphaAnimation.setDuration(ANI_DURATION);
				startAnimation(alphaAnimation);
			}
			setVisibility(GONE);
		}
	}

	public static interface OnHomeMenuBannerListener {
		public void onHomeMenuBannerShow();
		public void onClickBanner(View view);
		public void onClickCloseButton(View view);
	}
}
