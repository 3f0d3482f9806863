/*
 * Contract for reading icons from a theme package: an intent for finding such packages, a
 * name-keyed map of icon entries read through the package's context, and the icon layer info.
 */
package com.quabevik.aqua.launcher.app.iconpack.theme;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.quabevik.aqua.launcher.app.iconpack.IconLayerInfo;

import java.util.Map;

public interface ThemeIconFinder {
	
	public Intent getPackageResolveIntent();
	/**
	 * Can throw when the package or one of its resources cannot be found.
	 */
	public Map<String, ThemeIconInfo> getIconDrawableList(Context pkgContext, String packageName)
		throws PackageManager.NameNotFoundException, Resources.NotFoundException;
	public IconLayerInfo getIconLayerInfo(Context pkgContext, String packageName);
    
}
