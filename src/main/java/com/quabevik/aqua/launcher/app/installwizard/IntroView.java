/*
 * Intro screen contract: supplies a view, takes a completion callback, and reports whether user
 * events may complete it.
 */
package com.quabevik.aqua.launcher.app.installwizard;

import android.view.View;

public interface IntroView {
	public View getView();
	public void setIntroViewCallback(IntroViewCallback callback);
	public boolean isAllowUserEventForComplete();
}
