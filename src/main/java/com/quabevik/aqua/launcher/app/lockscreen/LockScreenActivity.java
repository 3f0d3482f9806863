/*
 * Full-screen activity that dismisses the keyguard when created and keeps its current instance in
 * a static field, so other code can reach or close it. Each resume asks LockScreenController to
 * refresh. Leaving the screen calls the controller's resume(), unless finishActivity(true) was
 * used.
 */
package com.quabevik.aqua.launcher.app.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.quabevik.aqua.launcher.app.lockscreen.controller.LockScreenController;

public class LockScreenActivity extends Activity {
	private static LockScreenActivity instance = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;

		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
            	| WindowManager.LayoutParams.FLAG_FULLSCREEN
            	);
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        instance = this;
    }

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is not passed to Activity's default handling, so it does not start the back press
		// that would finish the lock screen.
		if(keyCode == KeyEvent.KEYCODE_BACK)
			return false;

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		LockScreenController.getInstance().refresh();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// finishActivity has already cleared instance, so this branch runs only when the activity
		// is destroyed without going through it. It also does nothing once a newer instance has
		// taken the field.
		if(instance != null && instance == this) {
			LockScreenController.getInstance().resume();
			instance = null;
		}
	}
	
	@Override
	public void finish() {
		finishActivity(false);
	}
	
	public void finishActivity(boolean suspendTimer) {
		super.finish();
		// Passing true leaves the controller's resume() uncalled; the no-argument finish() always
		// passes false.
		if (!suspendTimer) {
			LockScreenController.getInstance().resume();
		}
		// Zero resource ids remove the closing animation.
		overridePendingTransition(0, 0);
		instance = null;
	}
	
	public static LockScreenActivity getInstance() {
		return instance;
	}
}
