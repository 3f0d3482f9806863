/*
 * Shows the lock screen as two system windows added through WindowManager: a full-screen main view
 * built with the display height, and a status-bar-high touch blocker pinned to the top. show adds
 * both windows once, tracked by started, then tells the main view to show; hide removes them. If
 * adding or removing fails, any running lock activity is finished, and a half-completed add is
 * undone. show and hide are synchronized, so adds and removes don't interleave.
 */
package com.quabevik.aqua.launcher.app.lockscreen.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.quabevik.aqua.launcher.app.lockscreen.LockScreenActivity;
import com.quabevik.aqua.launcher.resources.ResourceIds;

public class WindowLockScreenOverlay implements LockScreenOverlay {
	private Context context;
	private LockScreenMainView mainView;
	private WindowManager windowManager;
	private WindowManager.LayoutParams mainParams;
	private WindowManager.LayoutParams statusBarParams;
	private View touchBlocker;
	private boolean started = false;
	
	public WindowLockScreenOverlay(Context context) {
		this.context = context;
		
		windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		
		mainParams = createFullScreenParams();
		// The height is read once, here, from the default display.
		mainView = new LockScreenMainView(context, size.y);
		
		statusBarParams = createStatusBarParams();
		// A plain empty view; its window only covers the status bar area.
		touchBlocker = new View(context);
	}
	
	@Override
	public synchronized void show() {
		// Windows are added only once; a show on an already started overlay skips straight to
		// mainView.show.
		if (!started) {
			boolean mainAdded = false;
			try {
				windowManager.addView(mainView, mainParams);
				mainAdded = true;
				windowManager.addView(touchBlocker, statusBarParams);
				
				started = true;
			} catch(Exception e) {
				// If the blocker add failed after the main view was added, the main view is
				// removed so neither window stays, and started remains false.
				if (mainAdded) {
					windowManager.removeView(mainView);
				}
				notifyLockActivity();
				return;
			}
		}
		
		// Also reached on repeated calls, so each show re-triggers the main view's show.
		mainView.show();
	}
	
	@Override
	public synchronized void hide() {
		if (started) {
			try {
				// The main view posts its hide while still attached, so the hide runs before the
				// windows go. They are removed in the reverse of the add order. On failure started
				// stays true and the lock activity is finished.
				mainView.hide();
				windowManager.removeView(touchBlocker);
				windowManager.removeView(mainView);
				
				started = false;
			} catch(Exception e) {
				notifyLockActivity();
			}
		}
	}
	
	@Override
	public void dismiss() {
		hide();
	}
	
	@Override
	public boolean isShowing() {
		// Reports whether the windows are added, not whether the main view is visible.
		return started;
	}
	
	private void notifyLockActivity() {
		LockScreenActivity activity = LockScreenActivity.getInstance();
		if (activity != null) {
			activity.finishActivity(true);
		}
	}
	
	/**
	 * Covers the whole screen including decor areas, shows over the keyguard and asks the keyguard
	 * to dismiss.
	 */
	private WindowManager.LayoutParams createFullScreenParams() {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						 | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
						 | WindowManager.LayoutParams.FLAG_FULLSCREEN
						 | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						 | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
				PixelFormat.TRANSLUCENT);
		
		return params;
	}
	
	/**
	 * Not focusable and not touch modal, so touches outside this top strip go to the windows below
	 * while touches on the strip land on the blocker; the height comes from the status_bar_height
	 * dimension.
	 */
	private WindowManager.LayoutParams createStatusBarParams() {
		int statusBarHeight = context.getResources().getDimensionPixelSize(ResourceIds.DimenIds.status_bar_height);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, statusBarHeight,
				WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						 | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						 | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
				PixelFormat.TRANSPARENT);
		params.gravity = Gravity.TOP;
		
		return params;
	}
}
