/*
 * A full-screen intro that plays a staged animation and reports to its callback when the user taps
 * the start button. The background zooms slowly to 1.3x over 30 seconds while the logo rises into
 * place over 2 seconds. When the logo finishes, the text lines and description grow in, the dim
 * layer rises to 0.4, and the start button fades in after a 3 second delay. Only the first
 * accepted tap with a callback set fades the content out and calls onIntroCompleteByUserEvent.
 */
package com.quabevik.aqua.launcher.app.installwizard;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.quabevik.aqua.launcher.libcore.R;

public class InstallIntroView extends FrameLayout implements IntroView {
	private IntroViewCallback callback;
	
	public InstallIntroView(Context context) {
		this(context, null);
	}

	public InstallIntroView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public InstallIntroView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		setupViews();
	}
	
	private void setupViews(){
		Context context = getContext();
		LayoutInflater.from(context).inflate(R.layout.installwizard_intro_container, this, true);
		
		final View splashScreen = findViewById(R.id.splash_bg);
		splashScreen.animate().scaleX(1.3f).scaleY(1.3f).setDuration(30000).start();
		
		final View buzzBi = findViewById(R.id.splash_screen);
		final View introItems = findViewById(R.id.intro_items);
		final View topLine = findViewById(R.id.text_top_line);
		final View bottomLine = findViewById(R.id.text_bottom_line);
		final View textDesc = findViewById(R.id.text_desc);
		final View dimBg = findViewById(R.id.dim_bg);
		final View startBuzzLauncher = findViewById(R.id.start_buzzlauncher);
		startBuzzLauncher.setOnClickListener(new View.OnClickListener() {
			// Kept in the listener, so taps after the first accepted one never reach the callback
			// again.
			private boolean eventConsumed = false;
			
			@Override
			public void onClick(View v) {
				// Ignores taps while the button is still fading in; a tap at alpha 0.5 is dropped.
				if (startBuzzLauncher.getAlpha() <= 0.7) return;
				
				if (callback != null && !eventConsumed) {
					eventConsumed = true;
					
					dimBg.animate().alpha(0.0f).setDuration(1000).start();
					introItems.animate().alpha(0.0f).setDuration(1000).start();
					
					callback.onIntroCompleteByUserEvent();
				}
			}
		});
		
		// Every staged element starts invisible and is animated in by the logo's end listener.
		topLine.setAlpha(0.0f);
		bottomLine.setAlpha(0.0f);
		textDesc.setAlpha(0.0f);
		startBuzzLauncher.setAlpha(0.0f);
		dimBg.setAlpha(0.0f);
		
		buzzBi.setAlpha(0.0f);
		// Places the logo 200 px down; animating translationY to 0 then moves it up to its
		// laid-out position.
		buzzBi.setY(200);
		buzzBi.animate().translationY(0).alpha(1.f).setDuration(2000).setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				topLine.setScaleX(0.1f);
				topLine.animate().alpha(1.0f).scaleX(1.0f).setDuration(1000).start();
				bottomLine.setScaleX(0.1f);
				bottomLine.animate().alpha(1.0f).scaleX(1.0f).setDuration(1000).start();
				textDesc.setScaleX(0.1f);
				textDesc.setScaleY(0.1f);
				textDesc.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(2000).start();
				startBuzzLauncher.animate().alpha(1.0f).setDuration(1000).setStartDelay(3000).start();
				dimBg.animate().alpha(0.4f).setDuration(2000).start();
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		}).start();
	}

	@Override
	public View getView() {
		return this;
	}
	
	@Override
	public boolean isAllowUserEventForComplete() {
		return true;
	}
	
	@Override
	public void setIntroViewCallback(IntroViewCallback callback) {
		this.callback = callback;
	}
}
