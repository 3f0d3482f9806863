/*
 * Holds the description of one theme icon: a resource name and a component name, plus an optional
 * launcher action kind, system app kind and folder drawable name that are filled in through
 * setters and stay null until set.
 */
package com.quabevik.aqua.launcher.app.iconpack.theme;

import com.quabevik.aqua.launcher.app.iconpack.IconpackModel;
import com.quabevik.aqua.launcher.model.FakeItemData;

class ThemeIconDesc {

	private String resName;
	private String componentName;
	private IconpackModel.LauncherActionKind launcherActionKind;
	private FakeItemData.SystemAppKind systemAppKind;
	private String folderDrawableName;

	/**
	 * Leaves the launcher action kind, system app kind and folder drawable name null.
	 */
	public ThemeIconDesc(String resName, String componentName) {
		this.resName = resName;
		this.componentName = componentName;
	}

	/**
	 * Same as the two-argument constructor, but also records the system app kind at construction
	 * time.
	 */
	public ThemeIconDesc(String resName, String componentName, FakeItemData.SystemAppKind systemAppKind) {
		this.resName = resName;
		this.componentName = componentName;
		this.systemAppKind = systemAppKind;
	}

	public String getResName() {
		return resName;
	}

	public String getComponentName() {
		return componentName;
	}

	public IconpackModel.LauncherActionKind getLauncherActionKind() {
		return launcherActionKind;
	}

	public void setLauncherActionKind(IconpackModel.LauncherActionKind launcherActionKind) {
		this.launcherActionKind = launcherActionKind;
	}

	public void setSystemAppKind(FakeItemData.SystemAppKind systemAppKind) {
		this.systemAppKind = systemAppKind;
	}

	public FakeItemData.SystemAppKind getSystemAppKind() {
		return systemAppKind;
	}

	// 폴더 icon
	public void setFolderDrawableName(String folderDrawableName) {
		this.folderDrawableName = folderDrawableName;
	}

	public String getFolderDrawableName() {
		return folderDrawableName;
	}
}
