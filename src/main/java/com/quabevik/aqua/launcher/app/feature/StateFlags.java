/*
 * Two booleans: whether a feature is visible and whether it is enabled.
 */
package com.quabevik.aqua.launcher.app.feature;

public interface StateFlags {
	boolean isVisible();
	boolean isEnabled();
}
