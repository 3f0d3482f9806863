/*
 * Single callback an intro view calls when a user action completes the intro.
 */
package com.quabevik.aqua.launcher.app.installwizard;

public interface IntroViewCallback {
	public void onIntroCompleteByUserEvent();
}
