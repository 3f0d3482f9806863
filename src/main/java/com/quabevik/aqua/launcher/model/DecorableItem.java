/*
 * Exposes get and set access to an item's IconDecorLayerData.
 */
package com.quabevik.aqua.launcher.model;

public interface DecorableItem {
	
	public IconDecorLayerData getIconDecorLayerData();
	
	public void setIconDecorLayerData(IconDecorLayerData iconDecorLayerData);

}
