/*
 * Declares getters and setters for an item's icon pack package name and version, plus resource
 * names for its icon background, mask and overlay.
 */
package com.quabevik.aqua.homepackxml;

public interface XDecorableItem {
	public String getIconpackPackageName();

	public void setIconpackPackageName(String iconpackPackageName);

	public String getIconpackVersion();

	public void setIconpackVersion(String iconpackVersion);

	public String getIconpackBgResName();

	public void setIconpackBgResName(String iconpackBgResName);

	public String getIconpackMaskResName();

	public void setIconpackMaskResName(String iconpackMaskResName);

	public String getIconpackOverlayResName();

	public void setIconpackOverlayResName(String iconpackOverlayResName);
}
