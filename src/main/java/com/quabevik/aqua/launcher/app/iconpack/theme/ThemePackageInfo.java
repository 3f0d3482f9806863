/*
 * Fixed record of one theme package: its name, version code, label and icon. All four are set once
 * in the constructor and only read afterwards, since there are no setters.
 */
package com.quabevik.aqua.launcher.app.iconpack.theme;

import android.graphics.drawable.Drawable;

public class ThemePackageInfo {
	private String packageName;
	private int versionCode;
	private String label;
	private Drawable appIcon;
	
	public ThemePackageInfo(String packageName, int versionCode, String label, Drawable appIcon) {
		this.packageName = packageName;
		this.versionCode = versionCode;
		this.label = label;
		this.appIcon = appIcon;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getLabel() {
		return label;
	}

	public Drawable getAppIcon() {
		return appIcon;
	}

	public int getVersionCode() {
		return versionCode;
	}
	
}
