/*
 * Pairs a drawable resource id with a visibility flag; the one-argument constructor sets the flag
 * to true.
 */
package com.quabevik.aqua.launcher.app.view.infobadge;

public class BadgeShapeItem {

	int drawableResId;
	boolean visible;
	
	public BadgeShapeItem(int resId) {
		this(resId, true);
	}
	
	public BadgeShapeItem(int resId, boolean visible) {
		this.drawableResId = resId;
		this.visible = visible;
	}
	
	public int getDrawableResId() {
		return drawableResId;
	}
	
	public boolean getVisible() {
		return visible;
	}
}
