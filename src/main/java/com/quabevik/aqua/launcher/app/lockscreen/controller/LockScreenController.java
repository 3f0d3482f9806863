/*
 * Singleton that owns the lock screen overlay window and keeps it in step with phone calls. start
 * creates the overlay and registers this object as CallReceiver's listener; stop dismisses the
 * overlay and unregisters. When a call rings while the overlay is showing, the lock screen
 * activity is finished (or the overlay hidden) and showAfterCall is set. When the call returns to
 * idle, that flag causes the start service to be asked to relaunch the lock screen. refresh shows
 * the overlay only while no call is active.
 */
package com.quabevik.aqua.launcher.app.lockscreen.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.lockscreen.LockScreenActivity;
import com.quabevik.aqua.launcher.app.lockscreen.receiver.CallReceiver;
import com.quabevik.aqua.launcher.app.lockscreen.view.LockScreenOverlay;
import com.quabevik.aqua.launcher.app.lockscreen.view.WindowLockScreenOverlay;

public class LockScreenController implements CallReceiver.CallStateListener {
	private static LockScreenController instance;
	
	private LockScreenOverlay view;
	
	/**
	 * Set only by onCallRinging when the overlay was visible, consumed once by onCallIdle, and
	 * cleared by stop so a later start never inherits a pending relaunch.
	 */
	private boolean showAfterCall = false;
	
	private LockScreenController() {}
	
	public static LockScreenController getInstance() {
		if (instance == null) {
			synchronized(LockScreenController.class){
				if (instance == null) {
					instance = new LockScreenController();
				}
			}
		}
		return instance;
	}
	
	public void start() {
		if (view == null) {
			view = new WindowLockScreenOverlay(LauncherApplication.getInstance());
		}
		// Without this registration CallReceiver has no one to notify, and the ringing/idle
		// handling below never runs.
		CallReceiver.setListener(this);
	}
	
	public void refresh() {
		if (!CallReceiver.isIdle()) { // 통화중이면 락스크린 제거. return
			Activity activity = LockScreenActivity.getInstance();
			if (activity != null) {
				activity.finish();
			}
			return;
		}
		
		if (view != null) {
			view.show();
		}
	}
	
	public void resume() {
		if (view != null) {
			view.hide();
		}
	}
	
	public void stop() {
		if (view != null) {
			view.dismiss();
			// A null view turns refresh, resume, the call callbacks and startLockScreenService
			// into no-ops until start is called again.
			view = null;
		}
		
		CallReceiver.setListener(null);
		showAfterCall = false;
	}
	
	@Override
	public void onCallRinging() {
		if (view != null && view.isShowing()) {
			Activity activity = LockScreenActivity.getInstance();
			if (activity != null) {
				activity.finish();
			} else {
				resume();
			}
			
			showAfterCall = true;
		}
	}
	
	@Override
	public void onCallIdle() {
		// The flag is cleared before checking visibility, so one call yields at most one relaunch
		// even if idle is broadcast twice.
		if (view != null && showAfterCall) {
			showAfterCall = false;
			if (!view.isShowing()) {
				startLockScreenService();
			}
		}
	}
	
	public void startLockScreenService() {
		// The service is requested only between start and stop, because view is null outside that
		// window.
		if (view != null) {
			Context context = LauncherApplication.getInstance();
			context.startService(
				new Intent("com.com.quabevik.aqua.launcher.app.ACTION_START_LOCK_SCREEN")
				.setPackage(context.getPackageName()) // implicit intent 방지
			);
		}
	}
	
}
