/*
 * Contract for a coach-mark animation that starts with a duration and count, signals each update
 * through UpdateCallback and draws onto a given Canvas.
 */
package com.quabevik.aqua.launcher.app.coachmark;

import android.content.Context;
import android.graphics.Canvas;

public interface DefaultCoachMarkAnimation {
	public static interface UpdateCallback {
		public void onUpdated();
	}
	
	public void startAnimation(Context context, int duration, int count, UpdateCallback callback);
	public void cancel();
	public void draw(Canvas canvas);
}
