/*
 * Gives the preferred component name for an app kind; AppMatcher skips any kind answered with
 * null.
 */
package com.quabevik.aqua.launcher.appmatcher;

public interface AppPreference {
	String getComponentName(String appKind);
}
