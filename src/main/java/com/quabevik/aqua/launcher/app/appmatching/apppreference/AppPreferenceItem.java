/*
 * Holds one preference entry: a kind key, its display title and the chosen component. The
 * component may be null when no app is chosen, and it is the only field that can change after
 * construction.
 */
package com.quabevik.aqua.launcher.app.appmatching.apppreference;

import android.content.ComponentName;

public class AppPreferenceItem {

	private String kind;
	private String title;
	private ComponentName componentName;
	
	public AppPreferenceItem(String kind, String title, ComponentName componentName) {
		this.kind = kind;
		this.title = title;
		this.componentName = componentName;
	}

	public String getTitle() {
		return title;
	}

	public String getKind() {
		return kind;
	}

	public ComponentName getComponentName() {
		return componentName;
	}

	public void setComponentName(ComponentName componentName) {
		this.componentName = componentName;
	}
}
