/*
 * Detects when another app goes fullscreen by adding an invisible, untouchable window one pixel
 * wide and full height, then listening for system UI visibility changes on it. The listener
 * updates the flag that isFullscreen() returns and forwards each change to the optional
 * FullscreenListener.
 */
package com.quabevik.aqua.launcher.app.floating.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnSystemUiVisibilityChangeListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.quabevik.aqua.launcher.resources.ResourceIds;

public class FloatingFullscreenDetectUI extends FloatingUI {
	
	public interface FullscreenListener {
        public void onFullscreenChanged(boolean fullscreen);
    }

	private View detectView;
	private WindowManager.LayoutParams layoutParams;
	private boolean fullscreen;
	private FullscreenListener listener;
	
	public FloatingFullscreenDetectUI(Context context, WindowManager windowManager) {
		super(context, windowManager);
		// Assumed not fullscreen until the first visibility callback arrives.
		fullscreen = false;
	}

	@Override
	public void show() {
		detectView = LayoutInflater.from(getContext()).inflate(ResourceIds.Layout.floating_fullscreen_detect_layout, null);
		detectView.setOnSystemUiVisibilityChangeListener(uiVisibilityListener);
		// One pixel wide, with FLAG_NOT_TOUCHABLE and FLAG_NOT_FOCUSABLE, so touches and keys pass
		// to the apps underneath.
		layoutParams = new LayoutParams(1, LayoutParams.MATCH_PARENT, LayoutParams.TYPE_PHONE, 
		        LayoutParams.FLAG_HARDWARE_ACCELERATED | LayoutParams.FLAG_LAYOUT_NO_LIMITS | LayoutParams.FLAG_NOT_TOUCHABLE | LayoutParams.FLAG_NOT_FOCUSABLE, 
		        PixelFormat.TRANSLUCENT);
		layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
		getWindowManager().addView(detectView, layoutParams);
	}

	@Override
	public void remove() {
		getWindowManager().removeView(detectView);
	}

    @Override
    public void onStatusChanged(FloatingViewStatus status) {
        // Nothing
    }

	public void setListener(FullscreenListener listener) {
		this.listener = listener;
	}

	public boolean isFullscreen() {
		return fullscreen;
	}
	
	private final OnSystemUiVisibilityChangeListener uiVisibilityListener = new OnSystemUiVisibilityChangeListener() {
        @Override
        public void onSystemUiVisibilityChange(int visibility) {
        	// Any of the low-profile, fullscreen or hide-navigation bits sets the flag. Only a
        	// value of exactly 0 clears it; any other value keeps the previous state. For example,
        	// FULLSCREEN gives true, and a later 0 gives false.
        	if ((visibility & View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0 ||
        			(visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 ||
        			(visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0) {
        		fullscreen = true;
        	} else if (visibility == 0) {
        		fullscreen = false;
        	}
        	// The listener is optional and is still called when the flag did not change.
        	if (listener != null) {
        		listener.onFullscreenChanged(fullscreen);
        	}
        }
    };
}
