/*
 * Declares getters and setters for the icon pack package name and version of a container item.
 */
package com.quabevik.aqua.homepackxml;

public interface XDecorableContainerItem {
	public String getIconpackPackageName();

	public void setIconpackPackageName(String iconpackPackageName);

	public String getIconpackVersion();

	public void setIconpackVersion(String iconpackVersion);
}
