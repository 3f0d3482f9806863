/*
 * Shared contract for showing, hiding, dismissing and querying a lock screen layer.
 */
package com.quabevik.aqua.launcher.app.lockscreen.view;

public interface LockScreenOverlay {
	public void show();
	public void hide();
	public void dismiss();
	public boolean isShowing();
}
