/*
 * Holds one icon pack's layer settings: three lists of drawable names for the back, overlay and
 * mask layers, plus a scale and an X/Y position. The lists only grow through the add methods, and
 * the getters return the live lists, not copies. IconpackApplyHelper.createIconDecorLayerData
 * picks one random name from each list to build an item's decor layers.
 */
package com.quabevik.aqua.launcher.app.iconpack;

import java.util.ArrayList;
import java.util.List;

public class IconLayerInfo {
    /**
     * Each list starts empty; createIconDecorLayerData builds no decor data when all three lists
     * are still empty.
     */
    private List<String> iconBackDrawableNames = new ArrayList<String>();
    private List<String> iconOverlayDrawableNames  = new ArrayList<String>();
    private List<String> iconMaskDrawableNames  = new ArrayList<String>();
    /**
     * Defaults stay in place unless a setter is called: scale 1.0f, X and Y 0.5f.
     */
    private float iconScale = 1.0f;
    private float iconPosX = 0.5f;
    private float iconPosY = 0.5f;

	public float getIconScale() {
	    return iconScale;
    }

	public void setIconScale(float iconScale) {
	    this.iconScale = iconScale;
    }

	public float getIconPosX() {
	    return iconPosX;
    }

	public void setIconPosX(float iconPosX) {
	    this.iconPosX = iconPosX;
    }

	public float getIconPosY() {
	    return iconPosY;
    }

	public void setIconPosY(float iconPosY) {
	    this.iconPosY = iconPosY;
    }

	public List<String> getIconBackDrawableNames() {
	    // Returns the backing list itself, so a caller that changes it changes this object.
	    return iconBackDrawableNames;
    }

	/**
	 * Appends without checking, so a name added twice is stored twice and is twice as likely to be
	 * picked at random.
	 */
	public void addIconBackDrawableNames(String iconBackDrawableNames) {
	    this.iconBackDrawableNames.add(iconBackDrawableNames);
    }

	public List<String> getIconOverlayDrawableNames() {
	    return iconOverlayDrawableNames;
    }

	public void addIconOverlayDrawableNames(String iconOverlayDrawableNames) {
	    this.iconOverlayDrawableNames.add(iconOverlayDrawableNames);
    }

	public List<String> getIconMaskDrawableNames() {
	    return iconMaskDrawableNames;
    }

	public void addIconMaskDrawableNames(String iconMaskDrawableNames) {
	    this.iconMaskDrawableNames.add(iconMaskDrawableNames);
    }

}
